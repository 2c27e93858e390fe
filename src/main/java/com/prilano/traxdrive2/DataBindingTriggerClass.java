package com.prilano.traxdrive2;

/**
 * Has no fields or methods; only its presence in the package counts.
 */
public class DataBindingTriggerClass {
    // Triggers data binding code generation
}
