package com.amisbook.util;

import java.util.UUID;

public class UuidUtil {

    /** A random UUID as 32 hex characters. */
    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
