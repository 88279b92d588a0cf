/*
 * Round-trips user settings through the settings store. The global model is saved, cleared and
 * reloaded; then raw JSON is saved, read back and deleted. After two saves the reader returns only
 * the last one.
 */
package common_logic.json_usersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import common_global.LibMyGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class API_JsonUserSettingTest {

	@Test
	public void userSettingsSurviveSaveAndLoad() {
		Context ctx = RuntimeEnvironment.getApplication();
		LibMyGlobal.khoitao(ctx);
		// Initialising with no stored record must not create one, as this assertion shows before
		// the explicit save.
		assertFalse(SQLiteSaveUserSetting.checkIsHasRecord(ctx));
		API_JsonUserSetting.saveUserSettings(ctx);
		assertTrue(SQLiteSaveUserSetting.checkIsHasRecord(ctx));
		LibMyGlobal.userSettingModel = null;
		LibMyGlobal.khoitao(ctx);
		assertNotNull(LibMyGlobal.userSettingModel);

		// The value holds a non-ASCII letter and an apostrophe, so both encoding and quoting are
		// exercised on the way through the store.
		String json = "{\"ten\":\"B\u00e0's\"}";
		SQLiteSaveUserSetting.save(ctx, "{}");
		SQLiteSaveUserSetting.save(ctx, json);
		assertEquals(json, SQLiteSaveUserSetting.getSaveModels(ctx));
		SQLiteSaveUserSetting.deleteSaveModel(ctx);
		// After deletion the reader returns the KHONGCO_dulieu_savemodels marker, and
		// getSaveUserSetting still yields a model.
		assertEquals(SQLiteSaveUserSetting.KHONGCO_dulieu_savemodels, SQLiteSaveUserSetting.getSaveModels(ctx));
		assertNotNull(API_JsonUserSetting.getSaveUserSetting(ctx));
	}
}
