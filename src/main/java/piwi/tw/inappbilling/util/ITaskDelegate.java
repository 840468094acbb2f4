/*
 * Receives the text a GetUrlContentTask fetched, or its exception text.
 */
package piwi.tw.inappbilling.util;

public interface ITaskDelegate {
	void taskCompletionResult(String result);
}
