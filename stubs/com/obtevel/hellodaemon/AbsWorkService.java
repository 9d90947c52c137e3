// Stand-in for HelloDaemon's AbsWorkService (the keep-alive worker service base), which
// com.obtevel.hellodaemon.a names as the type of its service class.
package com.obtevel.hellodaemon;

import android.app.Service;

public abstract class AbsWorkService extends Service {
}
