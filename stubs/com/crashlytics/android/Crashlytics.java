// Stand-in for the crash-reporting kit, which no registry here serves: handed to Fabric.with and
// does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
