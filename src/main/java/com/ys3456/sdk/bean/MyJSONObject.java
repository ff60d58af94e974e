package com.ys3456.sdk.bean;

import org.json.JSONObject;

/**
 * The request body that AltaRio fills and posts to the platform.
 */
public class MyJSONObject extends JSONObject {
}
