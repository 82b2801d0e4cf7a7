/*
 * Callback base whose handlers all do nothing, so subclasses override only what they need.
 */
package ru.seltatro.digitaltickets.actions;

public abstract class ResultsAction<TSuccess> {
    public void Success(TSuccess value){ }
    public void Success(){ }
    public void Fail(Throwable t){ }
    public void Fail(){ }
    public void Finally(){ }
}
