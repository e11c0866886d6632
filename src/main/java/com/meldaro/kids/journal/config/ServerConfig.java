/*
 * Holds the server base and mirror addresses in static fields shared across the process. A setter
 * changes the address for every later caller, such as the URL building in DownloadTask.
 */
package com.meldaro.kids.journal.config;

public abstract class ServerConfig {

    private static String baseUrl = "https://content.example/data/";
    private static String mirrorUrl = "https://content.example/data/";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        ServerConfig.baseUrl = baseUrl;
    }

    public static String getMirrorUrl() {
        return mirrorUrl;
    }

    public static void setMirrorUrl(String mirrorUrl) {
        ServerConfig.mirrorUrl = mirrorUrl;
    }
}
