// Stand-in for SmartRefreshLayout 1.0.x (constant.SpinnerStyle): how a header or footer moves
// while the content is pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Moves in with the content. */
    Translate,
    /** Stays behind the content, which uncovers it. */
    FixedBehind,
    /** Stretches with the pull. */
    Scale
}
