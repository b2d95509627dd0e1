package com.zentetec.light.common.lamdaFunction;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;
import com.google.gson.JsonObject;
import com.zentetec.light.common.data.bean.DeleteUserRequest;
import com.zentetec.light.common.data.bean.DeleteUserResponse;
import com.zentetec.light.common.lamdaFunction.bean.StrutUserAuthResponse;
import com.zentetec.light.common.lamdaFunction.bean.ValidateUserRequest;
import com.zentetec.light.common.lamdaFunction.bean.ValidateUserResponse;

import java.util.HashMap;

/**
 * Defines the light app's interactions with the AWS Lambda service. Unless a functionName is
 * given, the invoked function is the method name.
 */
public interface LambdaFunctions {

    interface StrutCheckGetDeviceCert {

        /**
         * Request {deviceType, certId, clientId}; reply {certInfo{cert, certId, key}, clientId,
         * error, response}.
         */
        @LambdaFunction
        JsonObject checkGetDeviceCert(JsonObject request);
    }

    interface LambdaValidateUser {

        @LambdaFunction
        ValidateUserResponse windermierValidateUser(ValidateUserRequest request);
    }

    interface StrutUserAuthorize {

        /**
         * The payload is a bare map holding "email".
         */
        @LambdaFunction
        StrutUserAuthResponse strutUserAuthorize(HashMap<String, String> params);
    }

    interface LambdaDeleteUser {

        @LambdaFunction
        DeleteUserResponse windermierDeleteUser_prodLive(DeleteUserRequest request);

        /**
         * Java method names cannot contain a hyphen, so the dev- prefixed name is given
         * explicitly, as in MFLambdaFunctions.
         */
        @LambdaFunction(functionName = "dev-windermierDeleteUser")
        DeleteUserResponse dev_windermierDeleteUser(DeleteUserRequest request);
    }

    interface StrutGetFirmware {

        /**
         * One function per release channel; each takes {"method":"get"} and answers the latest
         * firmware of every module as {module: {version, link}}.
         */
        @LambdaFunction
        JsonObject strutGetLatestFWJson_pro(JsonObject request);

        @LambdaFunction
        JsonObject strutGetLatestFWJson_beta(JsonObject request);

        @LambdaFunction
        JsonObject strutGetLatestFWJson_apha(JsonObject request);
    }

    interface StrutGetMyBrainDevices {

        @LambdaFunction
        JsonObject strutGetMyBrainDevices_pro(JsonObject request);

        @LambdaFunction
        JsonObject strutGetMyBrainDevices_dev(JsonObject request);
    }

    interface StrutGetGeoLocation {

        /**
         * "command" selects search, update or get.
         */
        @LambdaFunction
        JsonObject getGeoLocationLive(JsonObject request);
    }

    interface GetUserAllDevices {

        @LambdaFunction
        JsonObject getUserAllDevicesDev(JsonObject request);
    }

    interface LambdaUnifiedFavorite {

        /**
         * "command" selects update or delete.
         */
        @LambdaFunction
        JsonObject unifiedFavoritesManagement_prodLive(JsonObject request);

        @LambdaFunction
        JsonObject unifiedFavoritesManagement_dev(JsonObject request);
    }
}
