/*
 * Declares the app's remote calls to AWS Lambda as small nested interfaces that the AWS Mobile
 * SDK's Lambda invoker can turn into proxies. Calling a proxy method serializes its argument to
 * JSON, invokes the named function, and maps the JSON reply onto the declared return type. Where
 * @LambdaFunction has no functionName, the method name is the function name, so renaming a method
 * changes which function gets called. Methods with a dev prefix call differently named functions
 * with the same request and reply types, and the caller chooses which target to use.
 */
package com.zentetec.light.common.lamdaFunction.fan;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;
import com.google.gson.JsonObject;
import com.zentetec.light.common.data.fanBean.FanGetDevicesRequest;
import com.zentetec.light.common.data.fanBean.GetMFFanDevicesResponse;
import com.zentetec.light.common.data.fanBean.GetSharedDevicesRequest;
import com.zentetec.light.common.data.fanBean.GetSharedDevicesResponse;
import com.zentetec.light.common.data.fanBean.MFFAQsResponse;
import com.zentetec.light.common.data.fanBean.MFGetLatestFWResponse;
import com.zentetec.light.common.data.fanBean.MFRevokeDevicesResponse;
import com.zentetec.light.common.data.fanBean.ShareDevicesRequest;
import com.zentetec.light.common.data.fanBean.ShareDevicesResponse;
import com.zentetec.light.mffan.bean.DeleteUserRequest;
import com.zentetec.light.mffan.bean.DeleteUserResponse;
import com.zentetec.light.mffan.bean.GetOnlineRequestBean;
import com.zentetec.light.mffan.bean.MFActivateDeviceCodeRequest;
import com.zentetec.light.mffan.bean.MFActivateDeviceCodeResponse;
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse;
import com.zentetec.light.mffan.bean.MFCreateGroupResponse;
import com.zentetec.light.mffan.bean.MFDeleteGroupRequest;
import com.zentetec.light.mffan.bean.MFFAQRequest;
import com.zentetec.light.mffan.bean.MFUpdateFanRequest;
import com.zentetec.light.mffan.bean.MFUpdateFanResponse;
import com.zentetec.light.mffan.bean.MFUpdateGroupDevicesResponse;
import com.zentetec.light.mffan.bean.MFUpdateGroupRequest;
import com.zentetec.light.mffan.bean.MFUpdateGroupResponse;
import com.zentetec.light.mffan.bean.RemoveDevicesFromGroupRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Defines app's interactions with the AWS Lambda service.
 */
public interface MFLambdaFunctions {

    /**
     * Invoke the Lambda function "windermierGetMyDevices2". The function
     * name is the method name.
     */
    interface LambdaGetDevices {

        /**
         * The request bean is serialized to JSON, so its serialized field names become the payload
         * keys the function receives.
         */
        @LambdaFunction
        GetMFFanDevicesResponse windermierGetMyDevices2(FanGetDevicesRequest request);
    }


    interface LambdaAppScheduleUpdate {

        @LambdaFunction
        HashMap<String,String> windermierAppScheduleUpdate(JsonObject request);

        /**
         * functionName is needed here because a hyphen cannot appear in a Java method name, so the
         * method name plays no part in choosing the target.
         */
        @LambdaFunction(functionName="dev-windermierAppScheduleUpdate")
        HashMap<String,String> dev_windermierAppScheduleUpdate(JsonObject request);
    }
    interface LambdaGetGroupsAndDevices{

        /**
         * The declared result is Void, so callers get no typed result from this function's reply.
         */
        @LambdaFunction
        Void windermierGetMyGroupsAndDevicesForGroup(JsonObject request);
    }
    /**
     * Invoke the Lambda function "windermierUpdateDevice". The function
     * name is the method name.
     */
    interface LambdaUpdateFan {

        @LambdaFunction
        MFUpdateFanResponse windermierUpdateDevice(MFUpdateFanRequest request);
    }


    interface LambdaRevokeDevices {

        /**
         * The list of maps is serialized as a JSON array of objects, one per revoked device, each
         * with string keys and string values.
         */
        @LambdaFunction
        MFRevokeDevicesResponse windermierRevokeSharedDevices(ArrayList<HashMap<String,String>> listOfRevokedDevices);
    }


    interface LambdaGetSharedDevices {

        @LambdaFunction
        GetSharedDevicesResponse windermierGetMySharedDevices(GetSharedDevicesRequest request);

    }


    interface LambdaActivateCode {

        @LambdaFunction
        MFActivateDeviceCodeResponse windermierActivateSharedDevice(MFActivateDeviceCodeRequest request);
    }


    interface LambdaShareDevices {

        @LambdaFunction
        ShareDevicesResponse windermierShareDevice(ShareDevicesRequest request);
    }


    interface LambdaAwayMode {

        /**
         * The reply values are typed Object, so nested JSON arrives as whatever generic structures
         * the JSON binder produces, and callers must check or cast each value.
         */
        @LambdaFunction
        HashMap<String, Object> windermierAwayMode(JsonObject jsonObject);
    }


    interface LambdaGetFirmware {
        /**
         * This functionName repeats the method name, so it selects the same function as the
         * default would. The method below targets the dev2-prefixed function.
         */
        @LambdaFunction(functionName = "windermierGetLatestFirmware2")
        MFGetLatestFWResponse windermierGetLatestFirmware2(JsonObject jsonObject);
        @LambdaFunction(functionName = "dev2-windermierGetLatestFirmware2")
        MFGetLatestFWResponse dev_windermierGetLatestFirmware2(JsonObject jsonObject);
    }

    interface LambdaUpdateGroupDevices {

        @LambdaFunction
        MFUpdateGroupDevicesResponse windermierUpdateDeviceShadow(JsonObject jsonObject);

    }

    interface LambdaGetOnlineStatus {
        /**
         * Returns a Gson JsonObject, so the caller reads the status fields by key rather than
         * through a bean.
         */
        @LambdaFunction
        JsonObject windermierGetOnlineStatus(GetOnlineRequestBean requestBean);

    }

    interface LambdaAddDevicesToGroup {

        @LambdaFunction
         MFAddDevicesToGroupResponse windermierAddDeviceToGroup(JsonObject jsonObject);

    }
    interface LambdaRemoveDevicesFromGroup {

        /**
         * The reply type here is org.json's JSONObject, not the Gson JsonObject used by the other
         * methods in this interface.
         */
        @LambdaFunction
        JSONObject windermierRemoveDevicesFromGroup(RemoveDevicesFromGroupRequest requestBean);
    }
    interface LambdaDeleteGroup {

        /**
         * The reply is taken as a plain String rather than as a response bean.
         */
        @LambdaFunction
        String windermierDeleteGroup(MFDeleteGroupRequest removeDevicesFromGroupRequest);
    }
    interface LambdaUpdateGroupInfo {

        @LambdaFunction
        MFUpdateGroupResponse windermierUpdateGroup(MFUpdateGroupRequest removeDevicesFromGroupRequest);
    }
    interface LambdaCreateGroup {

        @LambdaFunction
        MFCreateGroupResponse windermierCreateGroup(JsonObject removeDevicesFromGroupRequest);
    }


    interface LambdaGetFAQs {

        /**
         * Both overloads resolve to the same function name, windermierGetFAQ. This one passes no
         * request object, while the other sends an MFFAQRequest.
         */
        @LambdaFunction
        MFFAQsResponse windermierGetFAQ();

        @LambdaFunction
        MFFAQsResponse windermierGetFAQ(MFFAQRequest getFAQsRequest);
    }

    interface LambdaDeleteUser {


        /**
         * The two targets differ only by the functionName on the second method. Both send a
         * DeleteUserRequest and expect a DeleteUserResponse.
         */
        @LambdaFunction
        DeleteUserResponse windermierDeleteUser(DeleteUserRequest removeDevicesFromGroupRequest);

        @LambdaFunction(functionName="dev-windermierDeleteUser")
        DeleteUserResponse dev_windermierDeleteUser(DeleteUserRequest removeDevicesFromGroupRequest);
    }


    interface LambdaGetScheduleShadows {

        /**
         * This method name lacks the windermier prefix and is also the name of the function
         * invoked. The reply is expected to be a JSON array of strings.
         */
        @LambdaFunction
        List<String> getSchedulesFromDeviceShadows2(JsonObject request);
    }
}
