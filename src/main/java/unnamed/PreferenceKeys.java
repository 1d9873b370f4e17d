/*
 * Groups constant names for two SharedPreferences files. Each nested interface gives a file name
 * and the keys or key prefix used in that file.
 */
package unnamed;

public interface PreferenceKeys {


	interface SceneSdkOtherPrefs{

		String FILE_NAME = "scenesdkother";


		interface FirstLaunchKeys{


			/**
			 * 首次启动的时间戳
			 */
			String KEY_FIRST_LAUNCH_TIME = "key_app_first_launch_time";

		}


	}


	interface SceneWebPrefs{

		String FILE_NAME = "sceneWebSP";

		interface WebKeyValuePrefs{

			/**
			 * key value前缀
			 */
			String KEY_PREFIX = "web_key_value_";
		}
	}

}
