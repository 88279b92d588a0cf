package common_global;

/**
 * The user's settings, kept as JSON by API_JsonUserSetting.
 */
public class LibUserSettingModel {
}
