package com.quametra.module.web;

/**
 * H5 URL 常量
 */
public class H5UrlConstants {
}
