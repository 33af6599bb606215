// Stand-in for RxLifecycle (com.dhh.rxlifecycle): the activity events a binding can wait for.
package com.dhh.rxlifecycle;

public enum ActivityEvent {
    onDestory
}
