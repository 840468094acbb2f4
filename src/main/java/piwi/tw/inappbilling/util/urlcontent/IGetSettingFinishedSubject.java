/*
 * Subject that keeps a list of observers to tell when the settings finish loading.
 */
package piwi.tw.inappbilling.util.urlcontent;

public interface IGetSettingFinishedSubject {
	void register(IGetSettingFinishedObserver o);
	void unRegister(IGetSettingFinishedObserver o);
}
