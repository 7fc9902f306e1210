// Stand-in for the host app's FragmentInfo (the host app is not in this repository): the class
// name and arguments of the fragment a module gives for a page.
package com.branelor;

import android.os.Bundle;

public class FragmentInfo {

    private final String className;
    private final Bundle arguments;

    public FragmentInfo(String className, Bundle arguments) {
        this.className = className;
        this.arguments = arguments;
    }

    public String getClassName() {
        return className;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
