/*
 * Shared, mutable key string reachable anywhere as StaticData.FILE_NAME.
 */
package com.solvotix.chinesechess.objects;

public class StaticData {
    public static String FILE_NAME = "file_name";
}
