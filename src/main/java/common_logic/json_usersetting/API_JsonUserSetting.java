package common_logic.json_usersetting;

import android.content.Context;

import com.google.gson.Gson;

import common_global.LibMyGlobal;
import common_global.LibUserSettingModel;

public class API_JsonUserSetting {

    /**
     * When no row is stored, the text read is "0" rather than a JSON object, and a new model with
     * the default settings is given.
     */
    public static LibUserSettingModel getSaveUserSetting(Context ctx){
        String smodels = SQLiteSaveUserSetting.getSaveModels(ctx);
        if (smodels.equals(SQLiteSaveUserSetting.KHONGCO_dulieu_savemodels))
            return new LibUserSettingModel();
        Gson gson = new Gson();
        LibUserSettingModel saveModels = gson.fromJson(smodels, LibUserSettingModel.class);
        return saveModels;
    }
    public static void saveUserSettings(Context ctx){
        Gson gson = new Gson();
        // Serializes the global settings model into the single row kept by SQLiteSaveUserSetting.
        SQLiteSaveUserSetting.save(ctx,gson.toJson(LibMyGlobal.userSettingModel));
    }

}
