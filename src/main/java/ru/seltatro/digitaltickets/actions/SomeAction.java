/*
 * Single-method callback that receives one value of type T.
 */
package ru.seltatro.digitaltickets.actions;

public interface SomeAction<T> {
    void Invoke(T value);
}
