/*
 * Callback that is handed the subject once the settings have finished loading.
 */
package piwi.tw.inappbilling.util.urlcontent;

public interface IGetSettingFinishedObserver {
	void update(IGetSettingFinishedSubject s);
}
