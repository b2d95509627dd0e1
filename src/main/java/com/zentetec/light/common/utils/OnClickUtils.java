/*
 * Debounces clicks with one static timestamp that both checks read and overwrite on every call, so
 * calling either one restarts the window for the other.
 */
package com.zentetec.light.common.utils;

public class OnClickUtils {
        private static long lastClickTime = 0;

        public static boolean isFastClick(){
            long curClickTime = System.currentTimeMillis();
            boolean isFast = (curClickTime - lastClickTime) < 500;
            lastClickTime = curClickTime;
            return isFast;
        }

        public static boolean isLow3sClick(){
            long curClickTime = System.currentTimeMillis();
            boolean isFast = (curClickTime - lastClickTime) < 3000;
            lastClickTime = curClickTime;
            return isFast;
        }
}
