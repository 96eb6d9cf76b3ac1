/*
 * Builds a text describing what a DataMapper produces, found by looking for a public method named
 * mapResponse on the mapper's runtime class, and returns a fixed fallback text when none is found.
 */
package com.dranotix.voltron.util;

import com.dranotix.voltron.internal.DataMapper;

import java.lang.reflect.Method;

public final class ReflectionUtil {
    private static final String MAPPER_METHOD_NAME = "mapResponse";
    private static final String RETURN_TYPE_FOUND = " Data return type is ";
    private static final String RETURN_TYPE_NOT_FOUND = " Data return type should be here but there was an internal error.";

    private ReflectionUtil() {
    }

    public static String getMapperReturnTypeString(final DataMapper<?, ?> mapper) {
        Class<?> returnType = null;
        // getMethods includes inherited public methods and comes in no set order; the first one
        // named mapResponse is used. Its Class prints with a "class " prefix, giving e.g. " Data
        // return type is class java.lang.String".
        for (Method method : mapper.getClass().getMethods()) {
            if (MAPPER_METHOD_NAME.equals(method.getName())) {
                returnType = method.getReturnType();
                break;
            }
        }

        if (returnType != null) {
            return RETURN_TYPE_FOUND + returnType;
        }

        return RETURN_TYPE_NOT_FOUND;
    }
}
