package com.zentetec.light.common

/**
 * Log tag for messages written from this file.
 */
private const val TAG = "BaseActivity"

// the msg dialog fragment tag
private const val TAG_BASE_MSG_DIALOG = "BaseMsgDialogFragment"
