/*
 * Stand-in for the JavaScript bridge library (see Jockey): a handler of one page event.
 */
package com.zenrilix;

import java.util.Map;

public abstract class JockeyHandler
{
    /** Called with the event's JSON object as a map; nested objects are maps too. */
    public void perform(Map<Object, Object> data)
    {
        doPerform(data);
    }

    protected abstract void doPerform(Map<Object, Object> data);
}
