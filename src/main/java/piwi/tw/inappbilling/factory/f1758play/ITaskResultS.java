/*
 * Interface for an object that reports its own completion through notifyFinished.
 */
package piwi.tw.inappbilling.factory.f1758play;

public interface ITaskResultS {
	void notifyFinished();
}
