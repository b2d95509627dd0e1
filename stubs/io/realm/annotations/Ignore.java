// Stand-in for Realm Java's io.realm.annotations.Ignore (the real library needs its native core,
// which can't load on a desktop JVM). Kept at run time so the in-memory store can read it.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
