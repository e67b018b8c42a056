// Stand-in for Firebase JobDispatcher's driver interface: hands a job to a scheduler.
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);
}
