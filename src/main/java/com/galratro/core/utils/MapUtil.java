/*
 * Copies a map into a TreeMap, so the returned map iterates in ascending natural key order.
 */
package com.galratro.core.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    /**
     * 按 key 升序排列
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        return new TreeMap<>(map);
    }
}
