/*
 * Hosts a single settings screen per launch, chosen from the Intent. Each static start helper
 * packs a target string and its parameters into extras. onCreate passes control to startTarget,
 * which reads the extras back, builds the matching fragment and adds it to the container. An
 * Intent action that maps to a known value overrides the target extra. Tune screens that were
 * started for a result use onActivityResult to pass an OK result back to their caller and then
 * finish.
 */
package com.zentetec.light.strut.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zentetec.light.common.BaseActivity;
import com.zentetec.light.common.BaseFragment;
import com.zentetec.light.common.data.bean.DmxModuleInfoResponse;
import com.zentetec.light.common.fragment.SelectBgFragment;
import com.zentetec.light.strut.R;
import com.zentetec.light.strut.fragment.fixtureSetting.groups.FixtureGroupsFragment;
import com.zentetec.light.strut.fragment.settings.AppInfoFragment;
import com.zentetec.light.strut.fragment.settings.controlConfig.dmx.DMXFragment;
import com.zentetec.light.strut.fragment.settings.controlConfig.dmx.addDMXitem.AddDMXItemFragment;
import com.zentetec.light.strut.fragment.settings.controlConfig.dmx.dmxItems.DMXItemsFragment;
import com.zentetec.light.strut.fragment.settings.controlConfig.dmx.modifyDMXitem.DMXInfoFragment;
import com.zentetec.light.strut.fragment.settings.controlConfig.dmx.profile.DMXProfileTypeFragment;
import com.zentetec.light.strut.fragment.settings.controlConfig.editInput.EditInputFragment;
import com.zentetec.light.strut.fragment.settings.controlConfig.editInput.tune.TuneDoneFragment;
import com.zentetec.light.strut.fragment.settings.controlConfig.editInput.tune.TuneMaxFragment;
import com.zentetec.light.strut.fragment.settings.controlConfig.editInput.tune.TuneMinFragment;
import com.zentetec.light.strut.fragment.settings.controlConfig.editInput.tune.TuneThousandFragment;
import com.zentetec.light.strut.fragment.settings.controlConfig.input.InputFragment;
import com.zentetec.light.strut.fragment.settings.controlConfig.sensors.SensorListFragment;
import com.zentetec.light.strut.fragment.settings.controlConfig.sensors.info.SensorInfoFragment;

public class SettingsActivity extends BaseActivity {

    //region 关于启动具体Fragment
    private static final String TARGET_FRAGMENT_DMX_ITEMS = "DMXItemsFragment";
    private static final String TARGET_FRAGMENT_ADD_DMX = "AddDMXItemFragment";
    private static final String TARGET_FRAGMENT_MODIFY_DMX = "ModifyDMXFragment";
    private static final String TARGET_FRAGMENT_DMX = "DMXFragment";
    private static final String TARGET_FRAGMENT_OTAStatus = "OTAStatusFragment";
    private static final String TARGET_FRAGMENT_DMX_PROFILE = "target_fragment_dmx_profile";
    private static final String EXTRA_KEY_DMX_PROFILE_EXTRA = "extra_key_dmx_profile_extra";
    /**
     * Every start helper sets this extra. Its value must match one of the case labels in
     * startTarget exactly, since the String switch compares with equals and is case sensitive.
     */
    private static final String EXTRA_KEY_TARGET_FRAGMENT = "target_fragment";
    //endregion

    //region 关于措施传输值
    private static final String EXTRA_KEY_DMX_ADDR = "params_dmx_addr";
    private static final String EXTRA_KEY_DMX_ISONLINE = "params_dmx_isOnline";
    private static final String EXTRA_KEY_DMX_ISENABLE = "params_dmx_isEnable";
    private static final String EXTRA_KEY_DMX_VERSION = "params_dmx_version";
    /**
     * Holds the same string as EXTRA_KEY_DMX_ADDR, so both constants name one extra. The DMX
     * screen reads it with a default of -1, while the modify screen reads it with a default of 0.
     */
    private static final String EXTRA_KEY_PARAMS_DMX_ADDR = "params_dmx_addr";
    private static final String EXTRA_KEY_PARAMS_DMX_THINGID = "params_dmx_thingid";
    private static final String EXTRA_KEY_PARAMS_DMX_TYPE = "params_dmx_type";
    //endregion

    //region Fragment

    private static final String VALUE_SETTINGS_ALL = "all_settings";
    //app信息
    private static final String VALUE_APP_INFO = "app_info";
    private static final String TARGET_VALUE_SENSOR_INFO = "sensor_info";
    private static final String TARGET_VALUE_LIGHT_SENSORS_FRAGMENT = "light_sensors_fragment";
    private static final String TARGET_VALUE_OCCUPANCY_SENSORS_FRAGMENT = "occupancy_sensors_fragment";
    private static final String EXTRA_KEY_PARAMS_SENSOR_INFO_ADDRESS = "sensor_address";
    private static final String EXTRA_KEY_PARAMS_SENSOR_INFO_TYPE = "sensor_type";
    private static final String TARGET_VALUE_FIXTURE_GROUP_MEMBERS = "fixture_group_members";
    private static final String EXTRA_KEY_PARAMS_FIXTURE_ADDRESS = "fixture_address";
    private static final String TARGET_VALUE_BACKGROUND_SELECTOR = "background_selector";
    private static final String EXTRA_KEY_PARAMS_BG_RES_NAME = "params_bg_res_name";
    private static final String TARGET_VALUE_GROUP_LIST = "group_list";
    private static final String TARGET_VALUE_GROUP_EDIT = "group_edit";
    private static final String EXTRA_KEY_GROUP_EDIT_ADDRESS = "group_edit_address";
    private static final String TARGET_VALUE_CUSTOM_INTEGRATOR_OPTIONS = "custom_integrator_options";

    //输入控制
    //输入列表界面
    private static final String VALUE_INPUTS = "input_lists";
    //编辑输入界面
    private static final String VALUE_EDIT_INPUTS = "input_edit";
    private static final String EXTRA_KEY_INPUT_EDIT_ADDRESS = "input_addr";
    /**
     * A flag derived from whether DMX module info was present when the screen was opened. Only
     * this boolean is sent, not the info object itself.
     */
    private static final String EXTRA_KEY_INPUT_EDIT_HASDMX = "extra_key_input_edit_dmx_info";
    //标定页面
    private static final String VALUE_TUNE_MIN = "tune_min";
    private static final String VALUE_TUNE_THOUSAND = "tune_thousand";
    /**
     * Used by the thousand, max and done tune helpers. onActivityResult acts only on results that
     * carry this code.
     */
    private static final int REQUEST_CODE_TUNE_SETTING_DONE = 2;
    private static final String VALUE_TUNE_MAX = "tune_max";
    private static final String VALUE_TUNE_DONE = "tune_done";

    //endregion

    @Override
    protected int getLayoutId() {
        // The layout has to contain fl_fragment_settings_container, because startTarget adds every
        // fragment into that container.
        return R.layout.activity_settings;
    }

    /**
     * Nothing to set up here. All visible content comes from the fragment added in startTarget.
     */
    @Override
    protected void initViews() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment that was already added, so
        // adding again here would stack a second copy on top of it.
        if (savedInstanceState == null) {
            //初始启动
            startTarget();
        }
    }

    /**
     * Maps the two known action strings to target values. Any other action returns null, as does a
     * missing or empty one, and then the target extra is used unchanged.
     */
    private String convertActionToTarget() {
        String action = getIntent().getAction();
        if (!TextUtils.isEmpty(action)) {
            String target = null;
            switch (action) {
                case "com.zentetec.light.action.START_SETTINGS":
                    target = VALUE_SETTINGS_ALL;
                    break;
                case "com.zentetec.light.action.START_GROUPS":
                    target = TARGET_VALUE_GROUP_LIST;
                    break;
            }
            return target;
        }
        return null;
    }

    private void startTarget() {
        // May be null, for example when the activity was started only by action.
        String target = getIntent().getStringExtra(EXTRA_KEY_TARGET_FRAGMENT);
        //判断action，如果action有要启动的界面，以action为准
        String convertTarget = convertActionToTarget();
        // For example, an Intent with action START_GROUPS and a target extra of "app_info" ends up
        // with the target "group_list".
        if (!TextUtils.isEmpty(convertTarget)) {
            target = convertTarget;
        }
        BaseFragment fragment = null;
        // A null or empty target adds nothing, and the container stays empty.
        if (!TextUtils.isEmpty(target)) {
            switch (target) {
                case TARGET_FRAGMENT_DMX_ITEMS:
                    fragment = DMXItemsFragment.newInstance();
                    break;
                case TARGET_FRAGMENT_ADD_DMX:
                    fragment = AddDMXItemFragment.newInstance();
                    break;
                case TARGET_FRAGMENT_MODIFY_DMX:
                    // Each of the three integers falls back to 0 when its extra is missing. The
                    // third one is whatever startDMXModifyfragment stored as configstatus.
                    fragment = DMXInfoFragment.newInstance(
                            getIntent().getIntExtra(EXTRA_KEY_PARAMS_DMX_ADDR, 0),
                            getIntent().getIntExtra(EXTRA_KEY_PARAMS_DMX_THINGID, 0),
                            getIntent().getIntExtra(EXTRA_KEY_PARAMS_DMX_TYPE, 0)
                    );
                    break;
                case TARGET_FRAGMENT_DMX:
                    // Missing booleans default to false, a missing version comes back as null, and
                    // a missing address defaults to -1.
                    fragment = DMXFragment.newInstance(
                            getIntent().getBooleanExtra(EXTRA_KEY_DMX_ISONLINE, false),
                            getIntent().getBooleanExtra(EXTRA_KEY_DMX_ISENABLE, false),
                            getIntent().getStringExtra(EXTRA_KEY_DMX_VERSION),
                            getIntent().getIntExtra(EXTRA_KEY_DMX_ADDR, -1)
                    );
                    break;
                case TARGET_VALUE_FIXTURE_GROUP_MEMBERS:
                    fragment = FixtureGroupsFragment.newInstance(
                            getIntent().getIntExtra(EXTRA_KEY_PARAMS_FIXTURE_ADDRESS, 0)
                    );
                    break;
                case VALUE_EDIT_INPUTS:
                    fragment = EditInputFragment.newInstance(
                            getIntent().getIntExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, 0),
                            getIntent().getBooleanExtra(EXTRA_KEY_INPUT_EDIT_HASDMX, false)
                    );
                    break;
                case VALUE_APP_INFO:
                    fragment = AppInfoFragment.newInstance();
                    break;
                case TARGET_FRAGMENT_DMX_PROFILE:
                    fragment = DMXProfileTypeFragment.newInstance(getIntent().getStringExtra(EXTRA_KEY_DMX_PROFILE_EXTRA));
                    break;
                case TARGET_VALUE_SENSOR_INFO:
                    int address = getIntent().getIntExtra(EXTRA_KEY_PARAMS_SENSOR_INFO_ADDRESS, 0);
                    // May be null if the caller passed null to startSensorInfo.
                    String type = getIntent().getStringExtra(EXTRA_KEY_PARAMS_SENSOR_INFO_TYPE);
                    fragment = SensorInfoFragment.newInstance(address, type);
                    break;
                case TARGET_VALUE_LIGHT_SENSORS_FRAGMENT:
                    // The light and occupancy lists share one fragment class, and the literal
                    // passed here selects the sensor kind.
                    fragment = SensorListFragment.newInstance("Light");

                    break;
                case TARGET_VALUE_OCCUPANCY_SENSORS_FRAGMENT:
                    fragment = SensorListFragment.newInstance("Occupancy");
                    break;
                case TARGET_VALUE_BACKGROUND_SELECTOR:
                    fragment = SelectBgFragment.newInstance(
                            getIntent().getStringExtra(EXTRA_KEY_PARAMS_BG_RES_NAME)
                    );
                    break;
                //标定界面
                case VALUE_TUNE_MIN:
                    fragment = TuneMinFragment.newInstance(
                            getIntent().getIntExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, 0)
                    );
                    break;
                case VALUE_TUNE_THOUSAND:
                    fragment = TuneThousandFragment.newInstance(
                            getIntent().getIntExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, 0)
                    );
                    break;
                case VALUE_TUNE_MAX:
                    fragment = TuneMaxFragment.newInstance(
                            getIntent().getIntExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, 0)
                    );
                    break;
                case VALUE_TUNE_DONE:
                    fragment = TuneDoneFragment.newInstance();
                    break;
                case VALUE_INPUTS:
                    fragment = InputFragment.newInstance();
                    break;
            }
            // Targets with no matching case leave fragment null, so no transaction is started.
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fl_fragment_settings_container, fragment);
                // commit only schedules the add; the fragment is attached on the main thread after
                // this method returns.
                transaction.commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other code, including cancellations, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TUNE_SETTING_DONE:
                    // The result is set before finishing so that this activity's own caller also
                    // sees OK. When that caller is another SettingsActivity that started this one
                    // for a result, the same branch runs there too, and one OK closes the whole
                    // chain of tune screens.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Every helper below does nothing when its context, activity or fragment argument is null.
     */
    public static void startInputFragment(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, VALUE_INPUTS);
            context.startActivity(intent);
        }
    }

    /**
     * The launcher belongs to the calling fragment, so the result is delivered to the callback
     * that fragment registered. hasDmx is true exactly when info is non-null.
     */
    public static void startEditInputFragment(ActivityResultLauncher<Intent> launcher, Fragment fragment, int addr, DmxModuleInfoResponse info) {
        if (launcher != null && fragment != null) {
            boolean hasDmx;
            if (info == null) {
                hasDmx = false;
            } else {
                hasDmx = true;
            }
            Intent intent = new Intent(fragment.getContext(), SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, VALUE_EDIT_INPUTS);
            intent.putExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, addr);
            intent.putExtra(EXTRA_KEY_INPUT_EDIT_HASDMX, hasDmx);
            launcher.launch(intent);
        }
    }

    /**
     * Started plainly, unlike the later tune steps, so no result from this screen reaches the
     * caller's onActivityResult.
     */
    public static void startTuneMinFragment(Activity activity, int addr) {
        if (activity != null) {
            Intent intent = new Intent(activity, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, VALUE_TUNE_MIN);
            intent.putExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, addr);
            activity.startActivity(intent);
        }
    }

    /**
     * Started for a result with REQUEST_CODE_TUNE_SETTING_DONE. When the calling activity is a
     * SettingsActivity, an OK from this screen makes that activity pass OK on and finish as well.
     */
    public static void startTuneThousandFragment(Activity activity, int addr) {
        if (activity != null) {
            Intent intent = new Intent(activity, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, VALUE_TUNE_THOUSAND);
            intent.putExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, addr);
            activity.startActivityForResult(intent, REQUEST_CODE_TUNE_SETTING_DONE);
        }
    }

    public static void startTuneMaxFragment(Activity activity, int addr) {
        if (activity != null) {
            Intent intent = new Intent(activity, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, VALUE_TUNE_MAX);
            intent.putExtra(EXTRA_KEY_INPUT_EDIT_ADDRESS, addr);
            activity.startActivityForResult(intent, REQUEST_CODE_TUNE_SETTING_DONE);
        }
    }

    /**
     * The done step carries no address; only the request code links it to the earlier tune steps.
     */
    public static void startTuneDoneFragment(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, VALUE_TUNE_DONE);
            activity.startActivityForResult(intent, REQUEST_CODE_TUNE_SETTING_DONE);
        }
    }

    public static void startOccupancySensors(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_VALUE_OCCUPANCY_SENSORS_FRAGMENT);
            context.startActivity(intent);
        }
    }

    public static void startLightSensors(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_VALUE_LIGHT_SENSORS_FRAGMENT);
            context.startActivity(intent);
        }
    }

    /**
     * The address goes out as an int and the type as a String, which matches the way startTarget
     * reads them back.
     */
    public static void startSensorInfo(Context context, int address, String type) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_VALUE_SENSOR_INFO);
            intent.putExtra(EXTRA_KEY_PARAMS_SENSOR_INFO_ADDRESS, address);
            intent.putExtra(EXTRA_KEY_PARAMS_SENSOR_INFO_TYPE, type);
            context.startActivity(intent);
        }
    }

    public static void startFixtureGroupMembers(Context context, int address) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_VALUE_FIXTURE_GROUP_MEMBERS);
            intent.putExtra(EXTRA_KEY_PARAMS_FIXTURE_ADDRESS, address);
            context.startActivity(intent);
        }
    }

    /**
     * Requires the fragment to have a context, since an unattached fragment cannot build the
     * Intent. The result arrives in that fragment's onActivityResult under the requestCode the
     * caller chose.
     */
    public static void startBackgroundSelector(Fragment fragment, String resName, int requestCode) {
        if (fragment != null && fragment.getContext() != null) {
            Intent intent = new Intent(fragment.getContext(), SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_VALUE_BACKGROUND_SELECTOR);
            intent.putExtra(EXTRA_KEY_PARAMS_BG_RES_NAME, resName);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The address is stored under the key whose read default is -1 in startTarget.
     */
    public static void startDMXfragment(Context context, boolean online, boolean enable, String version, int dmxaddr) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_FRAGMENT_DMX);
            intent.putExtra(EXTRA_KEY_DMX_ISONLINE, online);
            intent.putExtra(EXTRA_KEY_DMX_ISENABLE, enable);
            intent.putExtra(EXTRA_KEY_DMX_VERSION, version);
            intent.putExtra(EXTRA_KEY_DMX_ADDR, dmxaddr);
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

    /**
     * configstatus is stored under the type key and is handed to DMXInfoFragment as its third
     * argument.
     */
    public static void startDMXModifyfragment(Context context, int addr, int thingid, int configstatus) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_FRAGMENT_MODIFY_DMX);
            intent.putExtra(EXTRA_KEY_PARAMS_DMX_ADDR, addr);
            intent.putExtra(EXTRA_KEY_PARAMS_DMX_THINGID, thingid);
            intent.putExtra(EXTRA_KEY_PARAMS_DMX_TYPE, configstatus);
            context.startActivity(intent);
        }
    }

    public static void startAddDMXPage(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_FRAGMENT_ADD_DMX);
            context.startActivity(intent);
        }
    }

    /**
     * extra is passed through unchanged to DMXProfileTypeFragment.newInstance and may be null.
     */
    public static void openDMXProfile(Context context, String extra) {
        if (context != null) {
            Intent intent = new Intent(context, SettingsActivity.class);
            intent.putExtra(EXTRA_KEY_TARGET_FRAGMENT, TARGET_FRAGMENT_DMX_PROFILE);
            intent.putExtra(EXTRA_KEY_DMX_PROFILE_EXTRA, extra);
            context.startActivity(intent);
        }
    }
}
