package com.zentetec.lightcn.account.activity

private const val TAG = "WebAuthActivity"
/**
 * Extra key for the auth URL; the sender and the reader must use this same string.
 */
private const val KEY_WEB_AUTH_URL = "web_auth_url"
