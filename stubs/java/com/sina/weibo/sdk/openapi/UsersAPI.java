// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): the users API (the code only declares a field of it).
package com.sina.weibo.sdk.openapi;

public class UsersAPI {
}
