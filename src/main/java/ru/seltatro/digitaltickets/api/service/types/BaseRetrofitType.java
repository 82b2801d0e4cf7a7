/*
 * Base for wrappers that hold one value, where each subclass must define the text form through
 * toString.
 */
package ru.seltatro.digitaltickets.api.service.types;

public abstract class BaseRetrofitType<T> {

    protected T _value;

    @SuppressWarnings("unused")
    public BaseRetrofitType(T value){
        _value = value;
    }

    @Override
    abstract public String toString();
}
