package com.zentetec.lightcn.strut.fragment.settings.controlConfig.input

/**
 * Request code for the edit-input screen; private to this file.
 */
private const val REQUEST_CODE_EDIT_INPUT = 1; // The request code
