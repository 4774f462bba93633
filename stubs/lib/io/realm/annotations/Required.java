// Stand-in for Realm's io.realm.annotations.Required (Realm's native library can't load here): marks
// a field that may not be null; a new object starts with "" there and a commit fails while it is null.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Required {
}
