/*
 * Hosts one settings screen per launch, picked from a string target carried in the intent, and
 * offers static start helpers that build those intents. Each helper puts EXTRA_KEY_TARGET_FRAGMENT
 * plus its own argument extras. startTarget reads the same keys back, builds the matching fragment
 * with a default for any missing extra, and adds it to the container. An intent action that
 * convertActionToTarget maps overrides the extra. Helpers that launch with
 * REQUEST_CODE_TUNE_SETTING_DONE rely on onActivityResult, which finishes this screen with
 * RESULT_OK when the launched one returns OK, so chained tune screens close together.
 */
package com.zentetec.lightcn.strut.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentetec.lightcn.common.BaseActivity;
import com.zentetec.lightcn.common.BaseFragment;
import com.zentetec.lightcn.common.data.bean.DmxModuleInfoResponse;
import com.zentetec.lightcn.common.fragment.SelectBgFragment;
import com.zentetec.lightcn.strut.R;
import com.zentetec.lightcn.strut.fragment.fixtureSetting.groups.FixtureGroupsFragment;
import com.zentetec.lightcn.strut.fragment.settings.AppInfoFragment;
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx.DMXFragment;
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx.addDMXitem.AddDMXItemFragment;
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx.dmxItems.DMXItemsFragment;
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx.modifyDMXitem.ModifyDMXFragment;
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.editInput.EditInputFragment;
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.editInput.tune.TuneDoneFragment;
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.editInput.tune.TuneMaxFragment;
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.editInput.tune.TuneMinFragment;
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.editInput.tune.TuneThousandFragment;
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.input.InputFragment;
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.sensors.SensorListFragment;
import com.zentetec.lightcn.strut.fragment.settings.controlConfig.sensors.info.SensorInfoFragment;

public class SettingsActivity extends BaseActivity {

    /**
     * Intent extra whose string value selects the fragment in startTarget; a helper and
     * startTarget must use the same constant for the screen to open.
     */
    private static final String EXTRA_KEY_TARGET_FRAGMENT = "target_fragment";
    private static final String TARGET_FRAGMENT_ADD_DMX = "AddDMXItemFragment";
    private static final String VALUE_SETTINGS_ALL = "all_settings";
    private static final String EXTRA_KEY_PARAMS_FIXTURE_ADDRESS = "fixture_address";
    private static final String TARGET_FRAGMENT_MODIFY_DMX = "ModifyDMXFragment";
    private static final String EXTRA_KEY_PARAMS_DMX_TYPE = "params_dmx_type";
    private static final String EXTRA_KEY_PARAMS_DMX_THINGID = "params_dmx_thingid";
    private static final String EXTRA_KEY_PARAMS_DMX_ADDR = "params_dmx_addr";
    private static final String EXTRA_KEY_DMX_ISONLINE = "params_dmx_isOnline";
    private static final String EXTRA_KEY_DMX_ISENABLE = "params_dmx_isEnable";
    private static final String EXTRA_KEY_DMX_VERSION = "params_dmx_version";
    private static final String TARGET_FRAGMENT_DMX_ITEMS = "DMXItemsFragment";
    private static final String TARGET_FRAGMENT_DMX = "DMXFragment";
    private static final String EXTRA_KEY_PARAMS_SENSOR_INFO_ADDRESS = "sensor_address";
    private static final String EXTRA_KEY_PARAMS_SENSOR_INFO_TYPE = "sensor_type";
    private static final String TARGET_VALUE_OCCUPANCY_SENSORS_FRAGMENT = "occupancy_sensors_fragment";
    private static final String TARGET_VALUE_LIGHT_SENSORS_FRAGMENT = "light_sensors_fragment";
    private static final String TARGET_VALUE_SENSOR_INFO = "sensor_info";
    private static final String EXTRA_KEY_INPUT_EDIT_HASDMX = "extra_key_input_edit_dmx_info";
    private static final String EXTRA_KEY_INPUT_EDIT_ADDRESS = "input_addr";
    private static final String VALUE_EDIT_INPUTS = "input_edit";
    private static final String TARGET_VALUE_CUSTOM_INTEGRATOR_OPTIONS = "custom_integrator_options";
    private static final String TARGET_VALUE_GROUP_LIST = "group_list";
    private static final String TARGET_VALUE_FIXTURE_GROUP_MEMBERS = "fixture_group_members";
    private static final String TARGET_VALUE_GROUP_EDIT = "group_edit";
    private static final String TARGET_VALUE_BACKGROUND_SELECTOR = "background_selector";
    private static final String EXTRA_KEY_PARAMS_BG_RES_NAME = "params_bg_res_name";
    private static final String EXTRA_KEY_GROUP_EDIT_ADDRESS = "group_edit_address";
    private static final String VALUE_APP_INFO = "app_info";
    private static final String TARGET_FRAGMENT_OTAStatus = "OTAStatusFragment";
    private static final String VALUE_INPUTS = "input_lists";
    private static final String VALUE_TUNE_MAX = "tune_max";
    private static final String VALUE_TUNE_MIN = "tune_min";
    private static final String VALUE_TUNE_THOUSAND = "tune_thousand";

    /**
     * Passed by the max, thousand and done tune helpers to startActivityForResult and matched in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_TUNE_SETTING_DONE = 2;
    private static final String VALUE_TUNE_DONE = "tune_done";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after recreation the fragment manager restores the fragment
        // already added, and running startTarget again would add a second copy on top.
        if (savedInstanceState == null) {
            startTarget();
        }
    }

    @Nullable
    private String convertActionToTarget() {
        String action = getIntent().getAction();
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "com.zentetec.lightcn.action.START_GROUPS": {
                    return TARGET_VALUE_GROUP_LIST;
                }
                case "com.zentetec.lightcn.action.START_SETTINGS": {
                    return VALUE_SETTINGS_ALL;
                }
            }
        }
        return null;
    }

    private void startTarget() {
        // Null when the intent has no target extra; with no mapped action either, nothing is
        // shown.
        String target = getIntent().getStringExtra(EXTRA_KEY_TARGET_FRAGMENT);
        String targetFromAction = convertActionToTarget();
        // A target derived from the action wins even when the extra is also present.
        if (!TextUtils.isEmpty(targetFromAction)) {
            target = targetFromAction;
        }
        if (!TextUtils.isEmpty(target)) {
            BaseFragment targetFragment = null;
            switch (target) {
                case VALUE_TUNE_DONE: {
                    targetFragment = TuneDoneFragment.newInstance();
                    break;
                }
                case TARGET_VALUE_FIXTURE_GROUP_MEMBERS: {
                    // A missing int extra defaults to 0 here and in the other address cases; the
                    // DMX case below defaults its address to -1 instead.
                    targetFragment = FixtureGroupsFragment.newInstance(getIntent().getIntExtra(EXTRA_KEY_PARAMS_FIXTURE_ADDRESS, 0));
                    break;
                }
                case VALUE_TUNE_MAX: {
                    targetFragment = TuneMaxFragment.newInstance(getIntent().getIntExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, 0));
                    break;
                }
                case VALUE_TUNE_MIN: {
                    targetFragment = TuneMinFragment.newInstance(getIntent().getIntExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, 0));
                    break;
                }
                case VALUE_APP_INFO: {
                    targetFragment = AppInfoFragment.newInstance();
                    break;
                }

                case VALUE_INPUTS: {
                    targetFragment = InputFragment.newInstance();
                    break;
                }
                case VALUE_TUNE_THOUSAND: {
                    targetFragment = TuneThousandFragment.newInstance(getIntent().getIntExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, 0));
                    break;
                }
                case TARGET_VALUE_OCCUPANCY_SENSORS_FRAGMENT: {
                    // Both sensor list targets share one fragment and differ only in the type
                    // string passed, "Occupancy" or "Light".
                    targetFragment = SensorListFragment.newInstance("Occupancy");
                    break;
                }
                case TARGET_VALUE_LIGHT_SENSORS_FRAGMENT: {
                    targetFragment = SensorListFragment.newInstance("Light");
                    break;
                }
                case TARGET_VALUE_SENSOR_INFO: {
                    int sensorInfoAddr = getIntent().getIntExtra(EXTRA_KEY_PARAMS_SENSOR_INFO_ADDRESS, 0);
                    // Null when the intent lacks the extra; it is passed to SensorInfoFragment
                    // unchanged.
                    String sensorInfoType = getIntent().getStringExtra(EXTRA_KEY_PARAMS_SENSOR_INFO_TYPE);
                    targetFragment = SensorInfoFragment.newInstance(sensorInfoAddr, sensorInfoType);
                    break;
                }
                case VALUE_EDIT_INPUTS: {
                    // The DMX flag defaults to false, so an intent built without it is treated as
                    // having no DMX info.
                    targetFragment = EditInputFragment.newInstance(getIntent().getIntExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, 0),
                            getIntent().getBooleanExtra(EXTRA_KEY_INPUT_EDIT_HASDMX, false));
                    break;
                }
                case TARGET_VALUE_BACKGROUND_SELECTOR: {
                    // The background resource name is null when the extra is absent.
                    targetFragment = SelectBgFragment.newInstance(getIntent().getStringExtra(EXTRA_KEY_PARAMS_BG_RES_NAME));
                    break;
                }
                case TARGET_FRAGMENT_DMX: {
                    // Argument order follows startDMXfragment: the online flag, the enable flag,
                    // the version string (null if absent) and the address, which defaults to -1
                    // rather than 0.
                    targetFragment = DMXFragment.newInstance(getIntent().getBooleanExtra(EXTRA_KEY_DMX_ISONLINE, false),
                            getIntent().getBooleanExtra(EXTRA_KEY_DMX_ISENABLE, false),
                            getIntent().getStringExtra(EXTRA_KEY_DMX_VERSION),
                            getIntent().getIntExtra(EXTRA_KEY_PARAMS_DMX_ADDR, -1));
                    break;
                }
                case TARGET_FRAGMENT_DMX_ITEMS: {
                    targetFragment = DMXItemsFragment.newInstance();
                    break;
                }
                case TARGET_FRAGMENT_ADD_DMX: {
                    targetFragment = AddDMXItemFragment.newInstance();
                    break;
                }
                case TARGET_FRAGMENT_MODIFY_DMX: {
                    // Reads the same address key as the DMX case but defaults it to 0; the thing
                    // id and type also default to 0.
                    targetFragment = ModifyDMXFragment.newInstance(getIntent().getIntExtra(EXTRA_KEY_PARAMS_DMX_ADDR, 0),
                            getIntent().getIntExtra(EXTRA_KEY_PARAMS_DMX_THINGID, 0),
                            getIntent().getIntExtra(EXTRA_KEY_PARAMS_DMX_TYPE, 0));
                    break;
                }
                // Any target string not matched above leaves targetFragment null, so the
                // transaction below is skipped and the container stays empty.
                default: {
                }
            }
            if (targetFragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Added without addToBackStack, so Back leaves the activity rather than popping
                // the fragment.
                fragmentTransaction.add(R.id.fl_fragment_settings_container, targetFragment);
                fragmentTransaction.commit();
            }
        }
    }


    //打开输入功能列表页
    public static void startInputFragment(Context context) {
        // Each helper here returns silently when its caller is null, and builds no intent.
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, VALUE_INPUTS);
            context.startActivity(intent);
        }
    }


    /*进入编辑输入功能页*/
    public static void startEditInputFragment(ActivityResultLauncher<Intent> activityLauncher, Fragment fragment, int address, DmxModuleInfoResponse dmxInfoData) {
        if (activityLauncher != null && fragment != null) {
            // Only whether DMX info exists is sent; the response object does not travel in the
            // intent, so EditInputFragment gets just this flag.
            boolean hasDMXinfo = dmxInfoData != null ? true : false;
            // Launched through the caller's launcher, so the result goes to that launcher's
            // callback and not to this activity's onActivityResult.
            Intent intent = new Intent(fragment.getContext(), SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, VALUE_EDIT_INPUTS);
            intent.putExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, address);
            intent.putExtra(EXTRA_KEY_INPUT_EDIT_HASDMX, hasDMXinfo);
            activityLauncher.launch(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and OK results for other request codes, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TUNE_SETTING_DONE:
                    // Reporting OK before finishing lets a SettingsActivity that started this one
                    // with the same request code finish as well, unwinding the tune screens one by
                    // one. Example: Thousand opens Max, Max opens Done; when Done returns OK, Max
                    // finishes with OK, then Thousand does the same.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /*进入最小调节页*/
    public static void startTuneMinFragment(Activity activity, int address) {
        if (activity != null) {
            Intent intent = new Intent(activity, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, VALUE_TUNE_MIN);
            intent.putExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, address);
            // Plain startActivity, so unlike the max, thousand and done helpers this launch
            // reports no result to the caller and is not part of the request-code chain.
            activity.startActivity(intent);
        }
    }

    /*千份比调节页*/
    public static void startTuneThousandFragment(Activity activity, int address) {
        if (activity != null) {
            Intent intent = new Intent(activity, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, VALUE_TUNE_THOUSAND);
            intent.putExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, address);
            // The result comes back to the calling activity's onActivityResult under
            // REQUEST_CODE_TUNE_SETTING_DONE.
            activity.startActivityForResult(intent, REQUEST_CODE_TUNE_SETTING_DONE);
        }
    }

    /*最大值调节页*/
    public static void startTuneMaxFragment(Activity activity, int address) {
        if (activity != null) {
            Intent intent = new Intent(activity, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, VALUE_TUNE_MAX);
            intent.putExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, address);
            // Same request code as the thousand helper, so an OK from the max screen also closes
            // its caller when that caller is a SettingsActivity.
            activity.startActivityForResult(intent, REQUEST_CODE_TUNE_SETTING_DONE);
        }
    }

    /*分区调节完成*/
    public static void startTuneDoneFragment(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, VALUE_TUNE_DONE);
            // No address extra is sent; startTarget builds TuneDoneFragment without arguments.
            activity.startActivityForResult(intent, REQUEST_CODE_TUNE_SETTING_DONE);
        }
    }

    /*打开占用传感器*/
    public static void startOccupancySensors(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_VALUE_OCCUPANCY_SENSORS_FRAGMENT);
            context.startActivity(intent);
        }
    }

    /*打开光感传感器*/
    public static void startLightSensors(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_VALUE_LIGHT_SENSORS_FRAGMENT);
            context.startActivity(intent);
        }
    }

    /*传感器详情 参数 传感器地址 传感器类型*/
    public static void startSensorInfo(Context context, int address, String type) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_VALUE_SENSOR_INFO);
            intent.putExtra(EXTRA_KEY_PARAMS_SENSOR_INFO_ADDRESS, address);
            // type may be null, and startTarget passes it through as is.
            intent.putExtra(EXTRA_KEY_PARAMS_SENSOR_INFO_TYPE, type);
            context.startActivity(intent);
        }
    }


    public static void startFixtureGroupMembers(Context context, int address) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_VALUE_FIXTURE_GROUP_MEMBERS);
            // Read back in startTarget as the single argument of FixtureGroupsFragment.
            intent.putExtra(EXTRA_KEY_PARAMS_FIXTURE_ADDRESS, address);
            context.startActivity(intent);
        }
    }

    public static void startBackgroundSelector(Fragment parentFragment, String bgResName, int requestCode) {
        // Needs a fragment with a context, otherwise nothing is launched. The result goes to
        // parentFragment under the caller's own requestCode and is not handled by onActivityResult
        // here.
        if (parentFragment != null && parentFragment.getContext() != null) {
            Intent intent = new Intent(parentFragment.getContext(), SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_VALUE_BACKGROUND_SELECTOR);
            intent.putExtra(EXTRA_KEY_PARAMS_BG_RES_NAME, bgResName);
            parentFragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void startDMXfragment(Context context, boolean hasDmxInfo, boolean dmxStatus, String dmxVersion, int dmxAddr) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_FRAGMENT_DMX);
            // hasDmxInfo travels under the online key and dmxStatus under the enable key;
            // startTarget reads them back in that order as DMXFragment's first two arguments.
            intent.putExtra(EXTRA_KEY_DMX_ISONLINE, hasDmxInfo);
            intent.putExtra(EXTRA_KEY_DMX_ISENABLE, dmxStatus);
            intent.putExtra(EXTRA_KEY_DMX_VERSION, dmxVersion);
            intent.putExtra(EXTRA_KEY_PARAMS_DMX_ADDR, dmxAddr);
            context.startActivity(intent);
        }
    }

    public static void startDMXItemsfragment(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_FRAGMENT_DMX_ITEMS);
            context.startActivity(intent);
        }
    }

    public static void startDMXModifyfragment(Context context, int dmxAddr, int dmxThingId, int dmxType) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_FRAGMENT_MODIFY_DMX);
            // Address, thing id and type are read back in this order as ModifyDMXFragment's
            // arguments.
            intent.putExtra(EXTRA_KEY_PARAMS_DMX_ADDR, dmxAddr);
            intent.putExtra(EXTRA_KEY_PARAMS_DMX_THINGID, dmxThingId);
            intent.putExtra(EXTRA_KEY_PARAMS_DMX_TYPE, dmxType);
            context.startActivity(intent);
        }
    }

    public static void startAddDMXPage(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            // Only the target is sent, since AddDMXItemFragment takes no arguments.
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_FRAGMENT_ADD_DMX);
            context.startActivity(intent);
        }
    }


}
