/*
 * An empty class with only a no-argument constructor and no state or behavior.
 */
package com.seltarix.myths;

public class DataBindingTriggerClass {
    public DataBindingTriggerClass() {
    }
}
