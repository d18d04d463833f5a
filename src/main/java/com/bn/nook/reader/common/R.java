package com.bn.nook.reader.common;

public final class R {
    public static final class styleable {
        /** Attributes that can be used with a DropDownTextView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #DropDownTextView_dropDownButtonWidth dropDownButtonWidth}</code></td><td></td></tr>
         <tr><td><code>{@link #DropDownTextView_dropDownDescription dropDownDescription}</code></td><td></td></tr>
         <tr><td><code>{@link #DropDownTextView_entries entries}</code></td><td></td></tr>
         <tr><td><code>{@link #DropDownTextView_entriesLayout entriesLayout}</code></td><td></td></tr>
         </table>
         @see #DropDownTextView_dropDownButtonWidth
         @see #DropDownTextView_dropDownDescription
         @see #DropDownTextView_entries
         @see #DropDownTextView_entriesLayout
         */
        public static final int[] DropDownTextView = {2130771976, 2130771977, 2130771978, 2130771979};

        /** Attributes that can be used with a ProductView. */
        public static final int[] ProductView = {16842927, 16842996, 16842997, 2130771972, 2130771973, 2130771974,
                2130771975};

        /** <p>This symbol is the offset where the {@link android.R.attr#gravity}
 attribute's value can be found in the {@link #ProductView} array.

         <p>Must be one or more (separated by '|') of the following constant
         values.</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         <tr><td><code>top</code></td><td>0x30</td><td></td></tr>
         <tr><td><code>bottom</code></td><td>0x50</td><td></td></tr>
         <tr><td><code>left</code></td><td>0x03</td><td></td></tr>
         <tr><td><code>right</code></td><td>0x05</td><td></td></tr>
         <tr><td><code>center_vertical</code></td><td>0x10</td><td></td></tr>
         <tr><td><code>fill_vertical</code></td><td>0x70</td><td></td></tr>
         <tr><td><code>center_horizontal</code></td><td>0x01</td><td></td></tr>
         <tr><td><code>fill_horizontal</code></td><td>0x07</td><td></td></tr>
         <tr><td><code>center</code></td><td>0x11</td><td></td></tr>
         <tr><td><code>fill</code></td><td>0x77</td><td></td></tr>
         <tr><td><code>clip_vertical</code></td><td>0x80</td><td></td></tr>
         <tr><td><code>clip_horizontal</code></td><td>0x08</td><td></td></tr>
         <tr><td><code>start</code></td><td>0x00800003</td><td></td></tr>
         <tr><td><code>end</code></td><td>0x00800005</td><td></td></tr>
         </table>

         @attr android:gravity
         @see android.view.Gravity
         */
        public static final int ProductView_android_gravity = 0;
        /** <p>This symbol is the offset where the {@link android.R.attr#layout_width}
 attribute's value can be found in the {@link #ProductView} array.


         <p>Must be one of the following constant values.</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         <tr><td><code>fill_parent</code></td><td>-1</td><td>The view should be as big as its parent (minus padding).
         This constant is deprecated starting from API Level 8 and
         is replaced by {@code match_parent}.</td></tr>
         <tr><td><code>match_parent</code></td><td>-1</td><td>The view should be as big as its parent (minus padding).
         Introduced in API Level 8.</td></tr>
         <tr><td><code>wrap_content</code></td><td>-2</td><td>The view should be only big enough to enclose its content (plus padding).</td></tr>
         </table>

         <p>This is a private symbol.</p>
         @attr android:layout_width
         */
        public static final int ProductView_android_layout_width = 1;
        /** <p>This symbol is the offset where the {@link android.R.attr#layout_height}
 attribute's value can be found in the {@link #ProductView} array.


         <p>Must be one of the following constant values.</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         <tr><td><code>fill_parent</code></td><td>-1</td><td>The view should be as big as its parent (minus padding).
         This constant is deprecated starting from API Level 8 and
         is replaced by {@code match_parent}.</td></tr>
         <tr><td><code>match_parent</code></td><td>-1</td><td>The view should be as big as its parent (minus padding).
         Introduced in API Level 8.</td></tr>
         <tr><td><code>wrap_content</code></td><td>-2</td><td>The view should be only big enough to enclose its content (plus padding).</td></tr>
         </table>

         <p>This is a private symbol.</p>
         @attr android:layout_height
         */
        public static final int ProductView_android_layout_height = 2;
        /**
         <p>This symbol is the offset where the {@link com.bn.nook.reader.common.R.attr#shadowType}
         attribute's value can be found in the {@link #ProductView} array.
         */
        public static final int ProductView_shadowType = 3;
        /**
         <p>This symbol is the offset where the {@link com.bn.nook.reader.common.R.attr#drawableWidth}
         attribute's value can be found in the {@link #ProductView} array.
         */
        public static final int ProductView_drawableWidth = 4;
        /**
         <p>This symbol is the offset where the {@link com.bn.nook.reader.common.R.attr#drawableHeight}
         attribute's value can be found in the {@link #ProductView} array.
         */
        public static final int ProductView_drawableHeight = 5;
        /**
         <p>This symbol is the offset where the {@link com.bn.nook.reader.common.R.attr#subtitleStyle}
         attribute's value can be found in the {@link #ProductView} array.
         */
        public static final int ProductView_subtitleStyle = 6;
        /** Attributes that can be used with a ProgressBar.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #ProgressBar_android_maxWidth android:maxWidth}</code></td><td></td></tr>
         <tr><td><code>{@link #ProgressBar_android_max android:max}</code></td><td><p>Defines the maximum value the progress can take.
         </p>
         <p>This may be a reference to another resource, in the form
         "{@code @[<i>package</i>:]<i>type</i>/<i>name</i>}" or to a theme attribute in the form
         "{@code ?[<i>package</i>:][<i>type</i>/]<i>name</i>}".</td></tr>
         <tr><td><code>{@link #ProgressBar_android_maxHeight android:maxHeight}</code></td><td><p>An optional argument to supply a maximum height.
         </p>
         <p>This may be a reference to another resource, in the form
         "{@code @[<i>package</i>:]<i>type</i>/<i>name</i>}" or to a theme attribute in the form
         "{@code ?[<i>package</i>:][<i>type</i>/]<i>name</i>}" or a
         dimension, which is a floating point number that may be suffixed with a unit of:
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Units</th><th>Description</th></tr>

         <tr><td>px</td> <td>Pixels</td></tr>
         <tr><td>dp</td> <td>Density-independent Pixels - an abstract unit that is based on the physical
         density of the screen.  These units are relative to a 160 dpi (dots per inch)
         screen, on which 1dp is roughly equal to 1px. When running on a higher density
         screen, the number of pixels used to draw 1dp is scaled up by a factor
         appropriate for the screen's dpi, and likewise for a lower density screen.
         For example, on a 240 dpi screen 1dp equals 1.5 physical pixels. One should
         always account for different screen densities when designing a UI.</td></tr>

         <tr><td>dip</td> <td>Deprecated &ndash; Same as <code>dp</code>.</td></tr>

         <tr><td>sp</td> <td>Scale-independent Pixels - this is like the {@code dp} unit, but it is
         also scaled by the user's font size preference. It is recommend you use
         this unit when specifying font sizes, so they will be adjusted for both the
         screen density and the user's preference.</td></tr>

         <tr><td>pt</td> <td>Points - 1/72 of an inch based on the physical size of the screen.</td></tr>
         <tr><td>in</td> <td>Inches - based on the physical size of the screen.</td></tr>
         <tr><td>mm</td> <td>Millimeters - based on the physical size of the screen.</td></tr>

         </table>
         </td></tr>
         <tr><td><code>{@link #ProgressBar_android_progress android:progress}</code></td><td><p>Defines the default progress value, between 0 and
         {@link android.R.attr#max android:max}.
         </p>
         <p>This may be a reference to another resource, in the form
         "{@code @[<i>package</i>:]<i>type</i>/<i>name</i>}" or to a theme attribute in the form
         "{@code ?[<i>package</i>:][<i>type</i>/]<i>name</i>}".</td></tr>
         <tr><td><code>{@link #ProgressBar_android_secondaryProgress android:secondaryProgress}</code></td><td><p>Defines the default secondary progress value, between 0 and
         {@link android.R.attr#max android:max}.
         </p>
         <p>This may be a reference to another resource, in the form
         "{@code @[<i>package</i>:]<i>type</i>/<i>name</i>}" or to a theme attribute in the form
         "{@code ?[<i>package</i>:][<i>type</i>/]<i>name</i>}".</td></tr>
         <tr><td><code>{@link #ProgressBar_android_progressDrawable android:progressDrawable}</code></td><td><p>Defines the drawable used for the progress mode.
         </p>
         <p>This may be a reference to another resource, in the form
         "{@code @[<i>package</i>:]<i>type</i>/<i>name</i>}" or to a theme attribute in the form
         "{@code ?[<i>package</i>:][<i>type</i>/]<i>name</i>}".</td></tr>
         <tr><td><code>{@link #ProgressBar_android_minWidth android:minWidth}</code></td><td><p>Defines the minimum width for the ProgressBar.
         </p>
         <p>This may be a reference to another resource, in the form
         "{@code @[<i>package</i>:]<i>type</i>/<i>name</i>}" or to a theme attribute in the form
         "{@code ?[<i>package</i>:][<i>type</i>/]<i>name</i>}" or a
         dimension, which is a floating point number that may be suffixed with a unit of:
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Units</th><th>Description</th></tr>

         <tr><td>px</td> <td>Pixels</td></tr>
         <tr><td>dp</td> <td>Density-independent Pixels - an abstract unit that is based on the physical
         density of the screen.  These units are relative to a 160 dpi (dots per inch)
         screen, on which 1dp is roughly equal to 1px. When running on a higher density
         screen, the number of pixels used to draw 1dp is scaled up by a factor
         appropriate for the screen's dpi, and likewise for a lower density screen.
         For example, on a 240 dpi screen 1dp equals 1.5 physical pixels. One should
         always account for different screen densities when designing a UI.</td></tr>

         <tr><td>dip</td> <td>Deprecated &ndash; Same as <code>dp</code>.</td></tr>

         <tr><td>sp</td> <td>Scale-independent Pixels - this is like the {@code dp} unit, but it is
         also scaled by the user's font size preference. It is recommend you use
         this unit when specifying font sizes, so they will be adjusted for both the
         screen density and the user's preference.</td></tr>

         <tr><td>pt</td> <td>Points - 1/72 of an inch based on the physical size of the screen.</td></tr>
         <tr><td>in</td> <td>Inches - based on the physical size of the screen.</td></tr>
         <tr><td>mm</td> <td>Millimeters - based on the physical size of the screen.</td></tr>

         </table>
         </td></tr>
         <tr><td><code>{@link #ProgressBar_android_minHeight android:minHeight}</code></td><td><p>Defines the minimum height for the ProgressBar.
         </p>
         <p>This may be a reference to another resource, in the form
         "{@code @[<i>package</i>:]<i>type</i>/<i>name</i>}" or to a theme attribute in the form
         "{@code ?[<i>package</i>:][<i>type</i>/]<i>name</i>}" or a
         dimension, which is a floating point number that may be suffixed with a unit of:
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Units</th><th>Description</th></tr>

         <tr><td>px</td> <td>Pixels</td></tr>
         <tr><td>dp</td> <td>Density-independent Pixels - an abstract unit that is based on the physical
         density of the screen.  These units are relative to a 160 dpi (dots per inch)
         screen, on which 1dp is roughly equal to 1px. When running on a higher density
         screen, the number of pixels used to draw 1dp is scaled up by a factor
         appropriate for the screen's dpi, and likewise for a lower density screen.
         For example, on a 240 dpi screen 1dp equals 1.5 physical pixels. One should
         always account for different screen densities when designing a UI.</td></tr>

         <tr><td>dip</td> <td>Deprecated &ndash; Same as <code>dp</code>.</td></tr>

         <tr><td>sp</td> <td>Scale-independent Pixels - this is like the {@code dp} unit, but it is
         also scaled by the user's font size preference. It is recommend you use
         this unit when specifying font sizes, so they will be adjusted for both the
         screen density and the user's preference.</td></tr>

         <tr><td>pt</td> <td>Points - 1/72 of an inch based on the physical size of the screen.</td></tr>
         <tr><td>in</td> <td>Inches - based on the physical size of the screen.</td></tr>
         <tr><td>mm</td> <td>Millimeters - based on the physical size of the screen.</td></tr>

         </table>
         </td></tr>
         </table>
         @see #ProgressBar_android_maxWidth
         @see #ProgressBar_android_max
         @see #ProgressBar_android_maxHeight
         @see #ProgressBar_android_progress
         @see #ProgressBar_android_secondaryProgress
         @see #ProgressBar_android_progressDrawable
         @see #ProgressBar_android_minWidth
         @see #ProgressBar_android_minHeight
         */
        public static final int[] ProgressBar = {16843039, 16843040, 16843062, 16843063, 16843064, 16843068, 16843071,
                16843072};

        /**
         <p>This symbol is the offset where the {@link android.R.attr#max}
         attribute's value can be found in the {@link #ProgressBar} array.


         <p>Must be an integer value, such as "<code>100</code>".</p>
         <p>This may also be a reference to a resource (in the form
         "{@code @[<i>package</i>:]<i>type</i>:<i>name</i>}") or
         theme attribute (in the form
         "{@code ?[<i>package</i>:][<i>type</i>:]<i>name</i>}")
         containing a value of this type.</p>
         <p>This is a private symbol.</p>
         @attr android:max
         */
        public static final int ProgressBar_android_max = 2;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#maxHeight}
         attribute's value can be found in the {@link #ProgressBar} array.

         <p>Must be a dimension value, which is a floating point number appended with a
         unit such as "<code>14.5sp</code>".
         Available units are: px (pixels), dp (density-independent pixels),
         sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).</p>
         <p>This may also be a reference to a resource (in the form
         "{@code @[<i>package</i>:]<i>type</i>:<i>name</i>}") or
         theme attribute (in the form
         "{@code ?[<i>package</i>:][<i>type</i>:]<i>name</i>}")
         containing a value of this type.</p>
         <p>This is a private symbol.</p>
         @attr android:maxHeight
         */
        public static final int ProgressBar_android_maxHeight = 1;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#maxWidth}
         attribute's value can be found in the {@link #ProgressBar} array.

         @attr android:maxWidth
         */
        public static final int ProgressBar_android_maxWidth = 0;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#minHeight}
         attribute's value can be found in the {@link #ProgressBar} array.

         <p>Must be a dimension value, which is a floating point number appended with a
         unit such as "<code>14.5sp</code>".
         Available units are: px (pixels), dp (density-independent pixels),
         sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).</p>
         <p>This may also be a reference to a resource (in the form
         "{@code @[<i>package</i>:]<i>type</i>:<i>name</i>}") or
         theme attribute (in the form
         "{@code ?[<i>package</i>:][<i>type</i>:]<i>name</i>}")
         containing a value of this type.</p>
         <p>This is a private symbol.</p>
         @attr android:minHeight
         */
        public static final int ProgressBar_android_minHeight = 7;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#minWidth}
         attribute's value can be found in the {@link #ProgressBar} array.

         <p>Must be a dimension value, which is a floating point number appended with a
         unit such as "<code>14.5sp</code>".
         Available units are: px (pixels), dp (density-independent pixels),
         sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).</p>
         <p>This may also be a reference to a resource (in the form
         "{@code @[<i>package</i>:]<i>type</i>:<i>name</i>}") or
         theme attribute (in the form
         "{@code ?[<i>package</i>:][<i>type</i>:]<i>name</i>}")
         containing a value of this type.</p>
         <p>This is a private symbol.</p>
         @attr android:minWidth
         */
        public static final int ProgressBar_android_minWidth = 6;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#progress}
         attribute's value can be found in the {@link #ProgressBar} array.

         <p>Must be an integer value, such as "<code>100</code>".</p>
         <p>This may also be a reference to a resource (in the form
         "{@code @[<i>package</i>:]<i>type</i>:<i>name</i>}") or
         theme attribute (in the form
         "{@code ?[<i>package</i>:][<i>type</i>:]<i>name</i>}")
         containing a value of this type.</p>
         <p>This is a private symbol.</p>
         @attr android:progress
         */
        public static final int ProgressBar_android_progress = 3;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#progressDrawable}
         attribute's value can be found in the {@link #ProgressBar} array.

         <p>This may be a reference to another resource, in the form
         "{@code @[<i>package</i>:]<i>type</i>/<i>name</i>}" or to a theme attribute in the form
         "{@code ?[<i>package</i>:][<i>type</i>/]<i>name</i>}".</p>
         <p>This is a private symbol.</p>
         @attr android:progressDrawable
         */
        public static final int ProgressBar_android_progressDrawable = 5;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#secondaryProgress}
         attribute's value can be found in the {@link #ProgressBar} array.

         <p>Must be an integer value, such as "<code>100</code>".</p>
         <p>This may also be a reference to a resource (in the form
         "{@code @[<i>package</i>:]<i>type</i>:<i>name</i>}") or
         theme attribute (in the form
         "{@code ?[<i>package</i>:][<i>type</i>:]<i>name</i>}")
         containing a value of this type.</p>
         <p>This is a private symbol.</p>
         @attr android:secondaryProgress
         */
        public static final int ProgressBar_android_secondaryProgress = 4;
        /** Attributes that can be used with a Scroll.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #Scroll_android_scrollbarSize android:scrollbarSize}</code></td><td>Defines the width of the horizontal scrollbar and the height of the vertical scrollbar.</td></tr>
         <tr><td><code>{@link #Scroll_android_scrollbarThumbHorizontal android:scrollbarThumbHorizontal}</code></td><td>Defines the horizontal scrollbar thumb.</td></tr>
         <tr><td><code>{@link #Scroll_android_scrollbarThumbVertical android:scrollbarThumbVertical}</code></td><td>Defines the vertical scrollbar thumb.</td></tr>
         <tr><td><code>{@link #Scroll_android_scrollbarTrackHorizontal android:scrollbarTrackHorizontal}</code></td><td>Defines the horizontal scrollbar track.</td></tr>
         <tr><td><code>{@link #Scroll_android_scrollbarTrackVertical android:scrollbarTrackVertical}</code></td><td>Defines the vertical scrollbar track.</td></tr>
         </table>
         @see #Scroll_android_scrollbarSize
         @see #Scroll_android_scrollbarThumbHorizontal
         @see #Scroll_android_scrollbarThumbVertical
         @see #Scroll_android_scrollbarTrackHorizontal
         @see #Scroll_android_scrollbarTrackVertical
         */
        public static final int[] Scroll = {16842851, 16842852, 16842853, 16842854, 16842855};
        /**
         <p>This symbol is the offset where the {@link android.R.attr#scrollbarSize}
         attribute's value can be found in the {@link #Scroll} array.


         <p>Must be a dimension value, which is a floating point number appended with a
         unit such as "<code>14.5sp</code>".
         Available units are: px (pixels), dp (density-independent pixels),
         sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).</p>
         <p>This may also be a reference to a resource (in the form
         "{@code @[<i>package</i>:]<i>type</i>:<i>name</i>}") or
         theme attribute (in the form
         "{@code ?[<i>package</i>:][<i>type</i>:]<i>name</i>}")
         containing a value of this type.</p>
         <p>This is a private symbol.</p>

         @attr android:scrollbarSize
         */
        public static final int Scroll_android_scrollbarSize = 0;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#scrollbarThumbHorizontal}
         attribute's value can be found in the {@link #Scroll} array.


         <p>This may be a reference to another resource, in the form
         "{@code @[<i>package</i>:]<i>type</i>/<i>name</i>}" or to a theme attribute in the form
         "{@code ?[<i>package</i>:][<i>type</i>/]<i>name</i>}".</p>
         <p>This is a private symbol.</p>

         @attr android:scrollbarThumbHorizontal
         */
        public static final int Scroll_android_scrollbarThumbHorizontal = 1;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#scrollbarThumbVertical}
         attribute's value can be found in the {@link #Scroll} array.


         <p>This may be a reference to another resource, in the form
         "{@code @[<i>package</i>:]<i>type</i>/<i>name</i>}" or to a theme attribute in the form
         "{@code ?[<i>package</i>:][<i>type</i>/]<i>name</i>}".</p>
         <p>This is a private symbol.</p>

         @attr android:scrollbarThumbVertical
         */
        public static final int Scroll_android_scrollbarThumbVertical = 2;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#scrollbarTrackHorizontal}
         attribute's value can be found in the {@link #Scroll} array.


         <p>This may be a reference to another resource, in the form
         "{@code @[<i>package</i>:]<i>type</i>/<i>name</i>}" or to a theme attribute in the form
         "{@code ?[<i>package</i>:][<i>type</i>/]<i>name</i>}".</p>
         <p>This is a private symbol.</p>

         @attr android:scrollbarTrackHorizontal
         */
        public static final int Scroll_android_scrollbarTrackHorizontal = 3;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#scrollbarTrackVertical}
         attribute's value can be found in the {@link #Scroll} array.


         <p>This may be a reference to another resource, in the form
         "{@code @[<i>package</i>:]<i>type</i>/<i>name</i>}" or to a theme attribute in the form
         "{@code ?[<i>package</i>:][<i>type</i>/]<i>name</i>}".</p>
         <p>This is a private symbol.</p>

         @attr android:scrollbarTrackVertical
         */
        public static final int Scroll_android_scrollbarTrackVertical = 4;
        /** Attributes that can be used with a SeekBar.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #SeekBar_android_thumb android:thumb}</code></td><td></td></tr>
         <tr><td><code>{@link #SeekBar_android_thumbOffset android:thumbOffset}</code></td><td></td></tr>
         </table>
         @see #SeekBar_android_thumb
         @see #SeekBar_android_thumbOffset
         */
        public static final int[] SeekBar = {16843074, 16843075};
        /**
         <p>This symbol is the offset where the {@link android.R.attr#thumb}
         attribute's value can be found in the {@link #SeekBar} array.


         <p>This may be a reference to another resource, in the form
         "{@code @[<i>package</i>:]<i>type</i>/<i>name</i>}" or to a theme attribute in the form
         "{@code ?[<i>package</i>:][<i>type</i>/]<i>name</i>}".</p>
         @attr android:thumb
         */
        public static final int SeekBar_android_thumb = 0;
        /**
         <p>This symbol is the offset where the {@link android.R.attr#thumbOffset}
         attribute's value can be found in the {@link #SeekBar} array.


         <p>Must be a dimension value, which is a floating point number appended with a
         unit such as "<code>14.5sp</code>".
         Available units are: px (pixels), dp (density-independent pixels),
         sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).</p>
         @attr android:thumbOffset
         */
        public static final int SeekBar_android_thumbOffset = 1;
        /** Attributes that can be used with a Theme. */
        public static final int[] Theme = {16842803};
        /**
         <p>This symbol is the offset where the {@link android.R.attr#disabledAlpha}
         attribute's value can be found in the {@link #Theme} array.


         <p>Must be a floating point value, such as "<code>1.2</code>".</p>
         <p>This may also be a reference to a resource (in the form
         "{@code @[<i>package</i>:]<i>type</i>:<i>name</i>}") or
         theme attribute (in the form
         "{@code ?[<i>package</i>:][<i>type</i>:]<i>name</i>}")
         containing a value of this type.</p>
         @attr android:disabledAlpha
         */
        public static final int Theme_android_disabledAlpha = 0;
        /** Attributes that can be used with a VideoViewContainer.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VideoViewContainer_outlined outlined}</code></td><td></td></tr>
         </table>
         @see #VideoViewContainer_outlined
         */
        public static final int[] VideoViewContainer = {2130771980};
        /** Per-child layout information associated with VideoViewContainer.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #VideoViewContainer_Layout_layout_x layout_x}</code></td><td></td></tr>
         <tr><td><code>{@link #VideoViewContainer_Layout_layout_y layout_y}</code></td><td></td></tr>
         </table>
         @see #VideoViewContainer_Layout_layout_x
         @see #VideoViewContainer_Layout_layout_y
         */
        public static final int[] VideoViewContainer_Layout = {2130771981, 2130771982};
        /**
         <p>This symbol is the offset where the {@link com.bn.nook.reader.common.R.attr#dropDownButtonWidth}
         attribute's value can be found in the {@link #DropDownTextView} array.
         */
        public static final int DropDownTextView_dropDownButtonWidth = 3;
        /**
         <p>This symbol is the offset where the {@link com.bn.nook.reader.common.R.attr#dropDownDescription}
         attribute's value can be found in the {@link #DropDownTextView} array.
         */
        public static final int DropDownTextView_dropDownDescription = 2;
        /**
         <p>This symbol is the offset where the {@link com.bn.nook.reader.common.R.attr#entries}
         attribute's value can be found in the {@link #DropDownTextView} array.
         */
        public static final int DropDownTextView_entries = 0;
        /**
         <p>This symbol is the offset where the {@link com.bn.nook.reader.common.R.attr#entriesLayout}
         attribute's value can be found in the {@link #DropDownTextView} array.
         */
        public static final int DropDownTextView_entriesLayout = 1;
        /**
         <p>This symbol is the offset where the {@link com.bn.nook.reader.common.R.attr#outlined}
         attribute's value can be found in the {@link #VideoViewContainer} array.
         */
        public static final int VideoViewContainer_outlined = 0;
        /**
         <p>This symbol is the offset where the {@link com.bn.nook.reader.common.R.attr#layout_x}
         attribute's value can be found in the {@link #VideoViewContainer_Layout} array.
         */
        public static final int VideoViewContainer_Layout_layout_x = 0;
        /**
         <p>This symbol is the offset where the {@link com.bn.nook.reader.common.R.attr#layout_y}
         attribute's value can be found in the {@link #VideoViewContainer_Layout} array.
         */
        public static final int VideoViewContainer_Layout_layout_y = 1;
    }

    public static final class xml {
        public static final int epub_settings = 2131034112;
    }

    public static final class style {
        public static final int Animation = 2131230795;
        public static final int Animation_ReaderAnimation = 2131230796;
        public static final int BaseCloseButton = 2131230780;
        public static final int BlueButton = 2131230767;
        public static final int BlueButtonPrimary = 2131230773;
        public static final int BlueList = 2131230776;
        public static final int BlueSelector = 2131230784;
        public static final int BlueTheme = 2131230788;
        public static final int BuyButton = 2131230766;
        public static final int CNPText = 2131230732;
        public static final int CText = 2131230754;
        public static final int CustomDialog = 2131230733;
        public static final int DarkBlueTheme = 2131230789;
        public static final int DefaultButton = 2131230765;
        public static final int DefaultHeaderStyle = 2131230781;
        public static final int DefaultList = 2131230775;
        public static final int DefaultTextStyle = 2131230782;
        public static final int DialogText = 2131230755;
        public static final int DropDownMenuOption = 2131230759;
        public static final int DropDownTextViewListItemText = 2131230792;
        public static final int GreenButton = 2131230768;
        public static final int GreenButtonPrimary = 2131230774;
        public static final int GreenList = 2131230777;
        public static final int GreenSelector = 2131230783;
        public static final int GreenTheme = 2131230791;
        public static final int GreyButton = 2131230769;
        public static final int GreyButtonPrimary = 2131230771;
        public static final int GreyList = 2131230779;
        public static final int GreySelector = 2131230786;
        public static final int GreyTheme = 2131230790;
        public static final int MediaButton = 2131230720;
        public static final int MediaButton_Ffwd = 2131230725;
        public static final int MediaButton_Next = 2131230721;
        public static final int MediaButton_Pause = 2131230726;
        public static final int MediaButton_Play = 2131230723;
        public static final int MediaButton_Previous = 2131230722;
        public static final int MediaButton_Rew = 2131230724;
        public static final int MenuButton = 2131230756;
        public static final int MyHorizontalProgressBar = 2131230794;
        public static final int NewRatingStarSmall = 2131230757;
        public static final int PDPopupWindow = 2131230761;
        public static final int PDText = 2131230760;
        public static final int RatingStarLarge = 2131230758;
        public static final int RedButton = 2131230770;
        public static final int RedButtonPrimary = 2131230772;
        public static final int RedList = 2131230778;
        public static final int RedSelector = 2131230785;
        public static final int RedTheme = 2131230787;
        public static final int Scrollbar = 2131230764;
        public static final int Shop = 2131230752;
        public static final int ShopDefaultText = 2131230753;
        public static final int ThemeButter = 2131230747;
        public static final int ThemeGray = 2131230746;
        public static final int ThemeMocha = 2131230748;
        public static final int ThemeNight = 2131230745;
        public static final int ThemeNormal = 2131230744;
        public static final int ThemeSepia = 2131230749;
        public static final int Theme_ReaderAnimationTheme = 2131230797;
        public static final int alert_button = 2131230762;
        public static final int cnp_navbar_text = 2131230735;
        public static final int common_conf_dialog = 2131230734;
        public static final int default_button_selected_text = 2131230728;
        public static final int default_button_text = 2131230727;
        public static final int default_edit_text = 2131230730;
        public static final int default_image_button = 2131230729;
        public static final int default_reader_text = 2131230731;
        public static final int default_window = 2131230743;
        public static final int popupStyle = 2131230750;
        public static final int popupStyleNoDim = 2131230751;
        public static final int popup_item = 2131230736;
        public static final int popup_item_bottom = 2131230739;
        public static final int popup_item_normal = 2131230737;
        public static final int popup_item_top = 2131230738;
        public static final int readerHorizontalProgressBar = 2131230793;
        public static final int scrolling = 2131230763;
        public static final int text_settings_font_item = 2131230740;
        public static final int text_settings_font_item_label = 2131230741;
        public static final int text_settings_fontsize_item = 2131230742;
    }

    public static final class string {
        public static final int VideoView_error_button = 2131165197;
        public static final int VideoView_error_text_unknown = 2131165196;
        public static final int VideoView_error_title = 2131165195;
        public static final int action_not_supported = 2131165234;
        public static final int action_post_reading_status = 2131165233;
        public static final int action_rate_and_review = 2131165232;
        public static final int action_recommend = 2131165231;
        public static final int active_shelf_whats_new_caption = 2131165426;
        public static final int add_to_bookshelf = 2131165395;
        public static final int add_to_home = 2131165397;
        public static final int add_to_list = 2131165396;
        public static final int app_name = 2131165204;
        public static final int archive_err = 2131165451;
        public static final int archive_success = 2131165449;
        public static final int back = 2131165422;
        public static final int back_lable = 2131165230;
        public static final int badge_borrowed = 2131165382;
        public static final int badge_connecting = 2131165391;
        public static final int badge_download = 2131165374;
        public static final int badge_free_trial = 2131165384;
        public static final int badge_in_store = 2131165375;
        public static final int badge_install = 2131165385;
        public static final int badge_installing = 2131165387;
        public static final int badge_last_day = 2131165390;
        public static final int badge_lent = 2131165380;
        public static final int badge_lent_to_you = 2131165381;
        public static final int badge_multi_days_left = 2131165389;
        public static final int badge_new = 2131165376;
        public static final int badge_preorder = 2131165378;
        public static final int badge_recommended = 2131165383;
        public static final int badge_returned = 2131165377;
        public static final int badge_sample = 2131165379;
        public static final int badge_single_day_left = 2131165388;
        public static final int badge_unarchive = 2131165392;
        public static final int badge_update = 2131165386;
        public static final int brightness_dialog = 2131165205;
        public static final int btn_archived = 2131165323;
        public static final int btn_archived_sample = 2131165324;
        public static final int btn_buy = 2131165312;
        public static final int btn_buy_current_issue = 2131165342;
        public static final int btn_buy_now = 2131165313;
        public static final int btn_cancel = 2131165308;
        public static final int btn_close = 2131165310;
        public static final int btn_confirm = 2131165314;
        public static final int btn_download = 2131165318;
        public static final int btn_download_sample = 2131165325;
        public static final int btn_download_trial = 2131165326;
        public static final int btn_downloading = 2131165317;
        public static final int btn_free = 2131165337;
        public static final int btn_free_sample = 2131165334;
        public static final int btn_free_trial = 2131165341;
        public static final int btn_install = 2131165319;
        public static final int btn_installing = 2131165316;
        public static final int btn_lendme = 2131165346;
        public static final int btn_lendme_purchase = 2131165336;
        public static final int btn_lent = 2131165329;
        public static final int btn_manage = 2131165343;
        public static final int btn_ok = 2131165309;
        public static final int btn_open = 2131165339;
        public static final int btn_open_trial_version = 2131165340;
        public static final int btn_preorder = 2131165330;
        public static final int btn_preordered = 2131165331;
        public static final int btn_processing = 2131165315;
        public static final int btn_purchased = 2131165327;
        public static final int btn_read = 2131165328;
        public static final int btn_read_current_issue = 2131165338;
        public static final int btn_read_sample = 2131165333;
        public static final int btn_readinstore = 2131165332;
        public static final int btn_respond_offer = 2131165335;
        public static final int btn_save = 2131165311;
        public static final int btn_start_my_free_trial = 2131165425;
        public static final int btn_subscribe = 2131165320;
        public static final int btn_subscribed = 2131165321;
        public static final int btn_unarchive = 2131165322;
        public static final int buy_lable = 2131165227;
        public static final int by_author = 2131165400;
        public static final int clear_all_bookmarks = 2131165277;
        public static final int clear_all_notes_lable = 2131165276;
        public static final int close_lable = 2131165260;
        public static final int cm_more_lable = 2131165274;
        public static final int cnp_add_bookmark = 2131165228;
        public static final int cnp_bookmarks_hint = 2131165273;
        public static final int cnp_bookmarks_tab = 2131165267;
        public static final int cnp_contents_tab = 2131165265;
        public static final int cnp_note_clearall_lable = 2131165271;
        public static final int cnp_note_lable = 2131165269;
        public static final int cnp_note_timestamp_edit_lable = 2131165270;
        public static final int cnp_notes_hint = 2131165272;
        public static final int cnp_notes_tab = 2131165266;
        public static final int cnp_page_no_lable = 2131165268;
        public static final int cnp_remove_bookmark = 2131165229;
        public static final int conf_dialog_check_lable = 2131165302;
        public static final int cover = 2131165261;
        public static final int delete = 2131165398;
        public static final int delete_locker_item_warning_txt = 2131165452;
        public static final int delete_sideload_item_warning_txt = 2131165453;
        public static final int delete_success = 2131165448;
        public static final int details_hms = 2131165203;
        public static final int details_ms = 2131165202;
        public static final int dialog_error_ad1308_cc_no_default_button = 2131165439;
        public static final int dialog_error_ad1308_cc_no_default_msg = 2131165438;
        public static final int dialog_error_ad1308_cc_no_default_title = 2131165437;
        public static final int dialog_error_ad1318_cc_default_expired_button = 2131165442;
        public static final int dialog_error_ad1318_cc_default_expired_msg = 2131165441;
        public static final int dialog_error_ad1318_cc_default_expired_title = 2131165440;
        public static final int dialog_error_connect_button = 2131165436;
        public static final int dialog_error_connect_msg = 2131165435;
        public static final int dialog_error_connect_title = 2131165434;
        public static final int dialog_error_download_msg = 2131165444;
        public static final int dialog_error_download_title = 2131165443;
        public static final int dialog_error_general_msg = 2131165428;
        public static final int dialog_error_general_title = 2131165427;
        public static final int dialog_error_network_button = 2131165433;
        public static final int dialog_error_network_msg = 2131165432;
        public static final int dialog_error_network_title = 2131165431;
        public static final int dialog_error_purchase_declined_msg = 2131165446;
        public static final int dialog_error_purchase_declined_title = 2131165445;
        public static final int dialog_error_timeout_msg = 2131165430;
        public static final int dialog_error_timeout_title = 2131165429;
        public static final int dictionary_word_not_found = 2131165262;
        public static final int dictionary_word_not_found_suffix_l = 2131165264;
        public static final int dictionary_word_not_found_suffix_p = 2131165263;
        public static final int discussions_checkbox = 2131165214;
        public static final int done_msg = 2131165402;
        public static final int error_conn_message = 2131165355;
        public static final int error_form_title = 2131165359;
        public static final int error_format_unsupported_message = 2131165356;
        public static final int error_format_unsupported_or_corrupt_message = 2131165357;
        public static final int error_invalid_ean = 2131165360;
        public static final int error_invalid_information = 2131165361;
        public static final int error_launch_reader = 2131165358;
        public static final int error_no_results_found = 2131165363;
        public static final int error_service_unavailable = 2131165362;
        public static final int error_while_posting = 2131165364;
        public static final int error_while_sending = 2131165365;
        public static final int extra2_checkbox = 2131165217;
        public static final int facebook_like = 2131165235;
        public static final int find_btn_more = 2131165225;
        public static final int font_1_lable = 2131165289;
        public static final int font_2_lable = 2131165290;
        public static final int font_3_lable = 2131165291;
        public static final int font_4_lable = 2131165292;
        public static final int font_5_lable = 2131165293;
        public static final int font_6_lable = 2131165294;
        public static final int font_description = 2131165218;
        public static final int font_dialog = 2131165210;
        public static final int free_trial_terms_link = 2131165421;
        public static final int free_trial_terms_txt = 2131165424;
        public static final int free_trial_title = 2131165423;
        public static final int go_back_lable = 2131165258;
        public static final int go_to_page_lable = 2131165259;
        public static final int hl_popup_addnote_lable = 2131165282;
        public static final int hl_popup_change_color_lable = 2131165285;
        public static final int hl_popup_removehl_lable = 2131165284;
        public static final int hl_popup_viewhl_lable = 2131165283;
        public static final int last_read_conf_text = 2131165250;
        public static final int last_read_conf_title = 2131165249;
        public static final int last_read_no_button_lable = 2131165251;
        public static final int last_read_yes_button_lable = 2131165252;
        public static final int launcher_dialog_title = 2131165184;
        public static final int launcher_feeds = 2131165191;
        public static final int launcher_lendme = 2131165190;
        public static final int launcher_like = 2131165188;
        public static final int launcher_no_ean_error = 2131165192;
        public static final int launcher_post_reading_status = 2131165186;
        public static final int launcher_rate_and_review = 2131165187;
        public static final int launcher_recommend = 2131165185;
        public static final int launcher_unlike = 2131165189;
        public static final int lend_me = 2131165393;
        public static final int like = 2131165407;
        public static final int like_this = 2131165406;
        public static final int loading = 2131165193;
        public static final int loading_error = 2131165306;
        public static final int loading_video = 2131165194;
        public static final int lookup_dialog_go_button_lable = 2131165253;
        public static final int lookup_dialog_text = 2131165255;
        public static final int lookup_dialog_title_lable = 2131165254;
        public static final int lookup_hint = 2131165305;
        public static final int msg = 2131165403;
        public static final int no_likes = 2131165345;
        public static final int note_dialog_cancel_lable = 2131165279;
        public static final int note_dialog_edit_lable = 2131165280;
        public static final int note_dialog_hint = 2131165278;
        public static final int note_dialog_post_lable = 2131165281;
        public static final int notes_popup_editnote_lable = 2131165287;
        public static final int notes_popup_removenote_lable = 2131165288;
        public static final int notes_popup_viewnote_lable = 2131165286;
        public static final int off = 2131165209;
        public static final int on = 2131165208;
        public static final int opening_book = 2131165257;
        public static final int orientation_description = 2131165207;
        public static final int orientation_dialog = 2131165206;
        public static final int pageturn_animation_lable = 2131165303;
        public static final int pageturn_animation_time = 2131165304;
        public static final int pd_button_lbl_add_to_wishlist = 2131165348;
        public static final int pd_button_lbl_currissue = 2131165352;
        public static final int pd_button_lbl_extras = 2131165351;
        public static final int pd_button_lbl_remove_From_wishlist = 2131165349;
        public static final int pd_button_lbl_share = 2131165347;
        public static final int pd_button_lbl_subscribe = 2131165353;
        public static final int pd_button_lbl_wishlist = 2131165350;
        public static final int pd_empty_morelikethis = 2131165354;
        public static final int pd_lend_days_remaining = 2131165416;
        public static final int pd_lent_to_text = 2131165415;
        public static final int pd_preorder_text = 2131165414;
        public static final int pd_rate_text = 2131165344;
        public static final int pd_tab_lbl_discussions = 2131165410;
        public static final int pd_tab_lbl_editorial_reviews = 2131165412;
        public static final int pd_tab_lbl_morelikethis = 2131165411;
        public static final int pd_tab_lbl_overview = 2131165408;
        public static final int pd_tab_lbl_reviews = 2131165409;
        public static final int pd_tab_lbl_screenshots = 2131165413;
        public static final int places_checkbox = 2131165215;
        public static final int post_msg = 2131165401;
        public static final int posting_wait = 2131165367;
        public static final int processing_wait = 2131165369;
        public static final int publisher_settings_lable = 2131165301;
        public static final int recipients = 2131165404;
        public static final int recommend_me = 2131165394;
        public static final int remove_all_bookmarks_conf_text = 2131165247;
        public static final int remove_all_bookmarks_conf_title = 2131165246;
        public static final int remove_all_button_lable = 2131165248;
        public static final int remove_all_hl_conf_text = 2131165245;
        public static final int remove_all_hl_conf_title = 2131165244;
        public static final int resume_playing_message = 2131165199;
        public static final int resume_playing_restart = 2131165201;
        public static final int resume_playing_resume = 2131165200;
        public static final int resume_playing_title = 2131165198;
        public static final int search_bar_hint = 2131165224;
        public static final int select_quote = 2131165226;
        public static final int sending_wait = 2131165366;
        public static final int share_dialog = 2131165212;
        public static final int show_dialog = 2131165213;
        public static final int show_in_reader_lable = 2131165275;
        public static final int style_description = 2131165219;
        public static final int style_dialog = 2131165211;
        public static final int subscription_confirm = 2131165307;
        public static final int subscription_confirmation_title = 2131165417;
        public static final int subscription_explanation = 2131165418;
        public static final int subscription_explanation_discount = 2131165420;
        public static final int subscription_explanation_free = 2131165419;
        public static final int success_post = 2131165370;
        public static final int success_process = 2131165372;
        public static final int success_sent = 2131165371;
        public static final int text_dialog = 2131165220;
        public static final int theme_butter_lable = 2131165298;
        public static final int theme_gray_lable = 2131165297;
        public static final int theme_mocha_lable = 2131165299;
        public static final int theme_night_lable = 2131165296;
        public static final int theme_normal_lable = 2131165295;
        public static final int theme_sephia_lable = 2131165300;
        public static final int tip_button_text = 2131165256;
        public static final int title_size = 2131165222;
        public static final int title_style = 2131165221;
        public static final int title_theme = 2131165223;
        public static final int unarchive_err = 2131165450;
        public static final int unarchive_success = 2131165447;
        public static final int updating_wait = 2131165368;
        public static final int urls_checkbox = 2131165216;
        public static final int user_credentials_cc_hint = 2131165240;
        public static final int user_credentials_lbl_text_adobe = 2131165238;
        public static final int user_credentials_lbl_text_cc = 2131165236;
        public static final int user_credentials_lbl_text_pwd = 2131165237;
        public static final int user_credentials_name_hint = 2131165239;
        public static final int user_credentials_name_hint_adobe = 2131165242;
        public static final int user_credentials_password_hint_adobe = 2131165243;
        public static final int user_credentials_unlock_btn_label = 2131165241;
        public static final int view_details = 2131165399;
        public static final int warning_title = 2131165373;
        public static final int write_review = 2131165405;
    }

    public static final class layout {
        public static final int add_note_layout = 2130903040;
        public static final int bn_media_controller = 2130903041;
        public static final int brightness_view = 2130903042;
        public static final int c_error_dialog = 2130903043;
        public static final int cnp_bookmarks_listitem = 2130903044;
        public static final int cnp_bookmarks_listitem_with_thumbnail = 2130903045;
        public static final int cnp_contents_listitem = 2130903046;
        public static final int cnp_contents_listitem_extended = 2130903047;
        public static final int cnp_contents_tab = 2130903048;
        public static final int cnp_navbar_layout = 2130903049;
        public static final int cnp_notes_listitem = 2130903050;
        public static final int cnp_notes_tab = 2130903051;
        public static final int common_conf_dialog = 2130903052;
        public static final int common_listitem_layout = 2130903053;
        public static final int contextual_checkbox_menu = 2130903054;
        public static final int contextual_checkbox_menu_item = 2130903055;
        public static final int contextual_menu = 2130903056;
        public static final int contextual_menu_item = 2130903057;
        public static final int default_button = 2130903058;
        public static final int find_result_layout = 2130903059;
        public static final int find_result_listitem = 2130903060;
        public static final int footer = 2130903061;
        public static final int global_share_menu_item = 2130903062;
        public static final int goto_page_layout = 2130903063;
        public static final int highlight_menu_layout = 2130903064;
        public static final int highlights_popup = 2130903065;
        public static final int learn_more_popup = 2130903066;
        public static final int list_error_loading = 2130903067;
        public static final int list_loading = 2130903068;
        public static final int lookup_layout = 2130903069;
        public static final int main = 2130903070;
        public static final int media_control_view = 2130903071;
        public static final int movie_view = 2130903072;
        public static final int notes_popup = 2130903073;
        public static final int orientation_dialog = 2130903074;
        public static final int product_like_layout = 2130903075;
        public static final int product_view = 2130903076;
        public static final int product_view_dialog = 2130903077;
        public static final int reader_fs_image_view = 2130903078;
        public static final int reader_fs_video_view = 2130903079;
        public static final int reader_fs_video_view_temp = 2130903080;
        public static final int reader_header = 2130903081;
        public static final int reader_layout_style_view = 2130903082;
        public static final int reader_newvideo_view = 2130903083;
        public static final int reader_tip_bubble_layout = 2130903084;
        public static final int reader_video_view = 2130903085;
        public static final int readerlayout = 2130903086;
        public static final int scrubber = 2130903087;
        public static final int scrubber_footer = 2130903088;
        public static final int search_bar = 2130903089;
        public static final int share_dialog = 2130903090;
        public static final int share_item = 2130903091;
        public static final int share_item_bottom = 2130903092;
        public static final int share_item_top = 2130903093;
        public static final int simple_dropdowntextview_list_item = 2130903094;
        public static final int text_highlight_handle_view = 2130903095;
        public static final int textsettings_view = 2130903096;
        public static final int tip_bubble = 2130903097;
        public static final int toc_page_first = 2130903098;
        public static final int toc_page_last = 2130903099;
        public static final int toc_page_last_even = 2130903100;
        public static final int toc_page_left = 2130903101;
        public static final int toc_page_right = 2130903102;
        public static final int user_credentials_layout = 2130903103;
        public static final int view_note_layout = 2130903104;
    }

    public static final class integer {
        public static final int app_scale_percent = 2131492864;
    }

    public static final class id {
        public static final int abs_main_window = 2131427495;
        public static final int add_note_button_add = 2131427336;
        public static final int add_note_button_cancel = 2131427335;
        public static final int add_note_char_count = 2131427334;
        public static final int add_note_edit_text = 2131427333;
        public static final int add_note_root_layout = 2131427331;
        public static final int add_note_title = 2131427332;
        public static final int animation_body = 2131427503;
        public static final int back_button = 2131427408;
        public static final int badge = 2131427469;
        public static final int bigger = 2131427473;
        public static final int block_view = 2131427600;
        public static final int brightness_button = 2131427515;
        public static final int brightness_seek = 2131427346;
        public static final int bubble_pointer = 2131427541;
        public static final int bubble_tip_down = 2131427347;
        public static final int cancel = 2131427392;
        public static final int chapter_info = 2131427535;
        public static final int chapter_info_layout = 2131427533;
        public static final int chapter_pointer = 2131427542;
        public static final int close_learnmore = 2131427435;
        public static final int cm_buttons_layout = 2131427417;
        public static final int cm_img_button_copy = 2131427421;
        public static final int cm_img_button_find = 2131427423;
        public static final int cm_img_button_highlight = 2131427418;
        public static final int cm_img_button_lookup = 2131427422;
        public static final int cm_img_button_note = 2131427419;
        public static final int cm_img_button_share = 2131427420;
        public static final int cm_main_layout = 2131427416;
        public static final int cnp_bookmark_img = 2131427519;
        public static final int cnp_bookmark_item = 2131427354;
        public static final int cnp_bookmark_item_content = 2131427356;
        public static final int cnp_bookmark_item_pageno = 2131427355;
        public static final int cnp_bookmarks_tab = 2131427367;
        public static final int cnp_contents_tab = 2131427365;
        public static final int cnp_item_chapter_name = 2131427359;
        public static final int cnp_item_chapter_no = 2131427358;
        public static final int cnp_item_chapter_summary = 2131427361;
        public static final int cnp_item_chapter_thumbnail = 2131427360;
        public static final int cnp_item_thumbnail = 2131427357;
        public static final int cnp_navbar = 2131427364;
        public static final int cnp_navbar_layout = 2131427518;
        public static final int cnp_note_item = 2131427368;
        public static final int cnp_note_item_highlight_content = 2131427370;
        public static final int cnp_note_item_note_content = 2131427372;
        public static final int cnp_note_item_pageno = 2131427369;
        public static final int cnp_note_item_time = 2131427371;
        public static final int cnp_notes_tab = 2131427366;
        public static final int common_conf_body = 2131427380;
        public static final int common_conf_button_cancel = 2131427383;
        public static final int common_conf_button_go = 2131427384;
        public static final int common_conf_button_layout = 2131427382;
        public static final int common_conf_checkbox = 2131427381;
        public static final int common_conf_title = 2131427379;
        public static final int common_list_item_text = 2131427385;
        public static final int contact1 = 2131427467;
        public static final int contact2 = 2131427466;
        public static final int contact3 = 2131427465;
        public static final int contact_photos = 2131427464;
        public static final int content = 2131427394;
        public static final int contents_button = 2131427511;
        public static final int contents_tab = 2131427362;
        public static final int current_chapter = 2131427540;
        public static final int current_page = 2131427539;
        public static final int customView = 2131427390;
        public static final int dark = 2131427330;
        public static final int description = 2131427387;
        public static final int disable_view = 2131427601;
        public static final int discover_button = 2131427516;
        public static final int done = 2131427393;
        public static final int end_layout = 2131427534;
        public static final int error_dialog_action = 2131427353;
        public static final int error_dialog_background = 2131427348;
        public static final int error_dialog_close = 2131427352;
        public static final int error_dialog_error = 2131427351;
        public static final int error_dialog_message = 2131427350;
        public static final int error_dialog_title = 2131427349;
        public static final int ffwd = 2131427341;
        public static final int find_header = 2131427396;
        public static final int find_more_button = 2131427402;
        public static final int find_more_item = 2131427401;
        public static final int find_more_progress = 2131427403;
        public static final int find_result_item = 2131427398;
        public static final int find_results = 2131427395;
        public static final int font_1 = 2131427573;
        public static final int font_2 = 2131427574;
        public static final int font_3 = 2131427575;
        public static final int font_4 = 2131427576;
        public static final int font_5 = 2131427577;
        public static final int font_6 = 2131427578;
        public static final int font_7 = 2131427579;
        public static final int font_8 = 2131427580;
        public static final int font_9 = 2131427581;
        public static final int font_lable = 2131427562;
        public static final int font_layout = 2131427572;
        public static final int font_size_1 = 2131427563;
        public static final int font_size_2 = 2131427564;
        public static final int font_size_3 = 2131427565;
        public static final int font_size_4 = 2131427566;
        public static final int font_size_5 = 2131427567;
        public static final int font_size_6 = 2131427568;
        public static final int font_size_7 = 2131427569;
        public static final int font_size_8 = 2131427570;
        public static final int font_theme_lable = 2131427571;
        public static final int footer = 2131427404;
        public static final int fs_image_close = 2131427478;
        public static final int fs_image_orientation_lock = 2131427479;
        public static final int fs_image_view = 2131427477;
        public static final int global_share_list = 2131427559;
        public static final int goto_page_button = 2131427411;
        public static final int goto_page_field = 2131427415;
        public static final int goto_page_layout = 2131427414;
        public static final int goto_page_view = 2131427413;
        public static final int header = 2131427517;
        public static final int highlight_handle = 2131427560;
        public static final int hl_popup_add_note = 2131427424;
        public static final int hl_popup_color_blue = 2131427429;
        public static final int hl_popup_color_green = 2131427430;
        public static final int hl_popup_color_yellow = 2131427431;
        public static final int hl_popup_edit_note = 2131427426;
        public static final int hl_popup_remove_hl = 2131427428;
        public static final int hl_popup_remove_note = 2131427427;
        public static final int hl_popup_view_note = 2131427425;
        public static final int launcher_label = 2131427412;
        public static final int learn_more_background = 2131427432;
        public static final int learn_more_desc = 2131427434;
        public static final int learn_more_title = 2131427433;
        public static final int left_standoff = 2131427603;
        public static final int light = 2131427329;
        public static final int like_button = 2131427462;
        public static final int like_desc = 2131427463;
        public static final int line_margin_lable = 2131427589;
        public static final int linearLayout = 2131427437;
        public static final int linespace_1 = 2131427591;
        public static final int linespace_2 = 2131427592;
        public static final int linespace_3 = 2131427593;
        public static final int list = 2131427391;
        public static final int listitem = 2131427397;
        public static final int listitem_header = 2131427399;
        public static final int listitem_text = 2131427400;
        public static final int lock_off = 2131427461;
        public static final int lock_on = 2131427460;
        public static final int lookup_button_dictionary = 2131427443;
        public static final int lookup_button_google = 2131427444;
        public static final int lookup_button_wiki = 2131427445;
        public static final int lookup_close = 2131427446;
        public static final int lookup_edit_field = 2131427442;
        public static final int lookup_layout_main = 2131427440;
        public static final int lookup_layout_root = 2131427439;
        public static final int lookup_webview = 2131427441;
        public static final int main_layout = 2131427447;
        public static final int main_reader_layout = 2131427502;
        public static final int main_textsettings_layout = 2131427561;
        public static final int margin_1 = 2131427594;
        public static final int margin_2 = 2131427595;
        public static final int margin_3 = 2131427596;
        public static final int media_ctl_duration_info = 2131427450;
        public static final int media_ctl_fullscreen = 2131427451;
        public static final int media_ctl_play_pause = 2131427448;
        public static final int media_ctl_progress = 2131427449;
        public static final int mediacontroller_progress = 2131427344;
        public static final int movie_view_back = 2131427337;
        public static final int next = 2131427342;
        public static final int none = 2131427328;
        public static final int notes_hint = 2131427378;
        public static final int notes_list = 2131427374;
        public static final int notes_popup_edit_note = 2131427456;
        public static final int notes_popup_remove_note = 2131427457;
        public static final int notes_popup_view_note = 2131427455;
        public static final int notes_tab = 2131427373;
        public static final int notes_tab_button_clearall = 2131427375;
        public static final int notes_tab_check_show = 2131427377;
        public static final int notes_tab_toggle_show_layout = 2131427376;
        public static final int option_panel = 2131427509;
        public static final int orientation = 2131427459;
        public static final int orientation_description = 2131427458;
        public static final int orientation_lock = 2131427531;
        public static final int orientation_lock_1 = 2131427528;
        public static final int orientation_lock_2 = 2131427529;
        public static final int orientation_lock_3 = 2131427530;
        public static final int page_info = 2131427410;
        public static final int pages_left_in_chapter = 2131427536;
        public static final int pause = 2131427340;
        public static final int pd_close = 2131427386;
        public static final int pdf_border_bottom = 2131427507;
        public static final int pdf_border_left = 2131427506;
        public static final int pdf_border_right = 2131427508;
        public static final int pdf_border_top = 2131427505;
        public static final int prev = 2131427338;
        public static final int preview = 2131427406;
        public static final int product_view_dialog_close = 2131427472;
        public static final int product_view_dialog_image = 2131427476;
        public static final int product_view_progress_spinner = 2131427475;
        public static final int progressBar = 2131427438;
        public static final int progress_indicator = 2131427454;
        public static final int publisher_settings_lable = 2131427598;
        public static final int reader_back_text = 2131427521;
        public static final int reader_book_publisher = 2131427492;
        public static final int reader_book_title = 2131427491;
        public static final int reader_buy_text = 2131427520;
        public static final int reader_fs_back = 2131427481;
        public static final int reader_fs_control_fwd = 2131427486;
        public static final int reader_fs_control_info_current = 2131427488;
        public static final int reader_fs_control_info_full = 2131427489;
        public static final int reader_fs_control_layout = 2131427483;
        public static final int reader_fs_control_play = 2131427485;
        public static final int reader_fs_control_progress = 2131427487;
        public static final int reader_fs_control_rewind = 2131427484;
        public static final int reader_fs_control_root_layout = 2131427482;
        public static final int reader_fs_video = 2131427480;
        public static final int reader_head_bar = 2131427490;
        public static final int reader_layout_style_double = 2131427494;
        public static final int reader_layout_style_single = 2131427493;
        public static final int reader_page_arrow = 2131427527;
        public static final int reader_page_info = 2131427526;
        public static final int reader_tip_img = 2131427500;
        public static final int reader_tip_startread = 2131427501;
        public static final int reader_video_play = 2131427498;
        public static final int reader_video_poster = 2131427497;
        public static final int reader_video_progress = 2131427499;
        public static final int reader_video_surface_view = 2131427496;
        public static final int rew = 2131427339;
        public static final int root = 2131427452;
        public static final int scrubber = 2131427510;
        public static final int scrubber_footer = 2131427545;
        public static final int scrubber_progress = 2131427407;
        public static final int search_bar = 2131427548;
        public static final int search_bar_shade = 2131427549;
        public static final int search_btn_close = 2131427558;
        public static final int search_btn_divider = 2131427555;
        public static final int search_btn_next = 2131427557;
        public static final int search_btn_prev = 2131427556;
        public static final int search_btn_result = 2131427551;
        public static final int search_button = 2131427512;
        public static final int search_buttons = 2131427550;
        public static final int search_field = 2131427553;
        public static final int search_field_cont = 2131427552;
        public static final int search_progress = 2131427554;
        public static final int search_result = 2131427547;
        public static final int seek = 2131427544;
        public static final int seek_parent_landscape = 2131427409;
        public static final int seek_parent_landscape1 = 2131427546;
        public static final int seek_parent_portrait = 2131427405;
        public static final int shadow_chapter_info = 2131427532;
        public static final int shadow_end_layout = 2131427543;
        public static final int share_button = 2131427513;
        public static final int sliding_spinner = 2131427525;
        public static final int sliding_spinner_progress = 2131427524;
        public static final int sliding_spinner_wrapper = 2131427523;
        public static final int sliding_view = 2131427504;
        public static final int smaller = 2131427474;
        public static final int spread_page1_txt = 2131427607;
        public static final int spread_page_1 = 2131427606;
        public static final int status = 2131427471;
        public static final int stub = 2131427389;
        public static final int subtitle = 2131427470;
        public static final int surface_view = 2131427453;
        public static final int table_of_contents_list = 2131427363;
        public static final int tag = 2131427538;
        public static final int tag_layout = 2131427537;
        public static final int textView = 2131427436;
        public static final int text_button = 2131427514;
        public static final int text_pub_settings_layout = 2131427597;
        public static final int text_table_layout = 2131427590;
        public static final int theme_1 = 2131427583;
        public static final int theme_2 = 2131427584;
        public static final int theme_3 = 2131427585;
        public static final int theme_4 = 2131427586;
        public static final int theme_5 = 2131427587;
        public static final int theme_6 = 2131427588;
        public static final int theme_layout = 2131427582;
        public static final int thumb = 2131427468;
        public static final int time = 2131427345;
        public static final int time_current = 2131427343;
        public static final int tip_bubble = 2131427604;
        public static final int tip_bubble_bottom_arrow = 2131427605;
        public static final int title = 2131427388;
        public static final int toggle_pub_settings = 2131427599;
        public static final int top_standoff = 2131427602;
        public static final int user_credential_layout = 2131427608;
        public static final int user_credential_lbl_text = 2131427609;
        public static final int user_credentials_button_cancel = 2131427613;
        public static final int user_credentials_button_unlock = 2131427614;
        public static final int user_creditcard_edit_text = 2131427611;
        public static final int user_name_edit_text = 2131427610;
        public static final int user_password_edit_text = 2131427612;
        public static final int view_note_button_cancel = 2131427619;
        public static final int view_note_button_edit = 2131427620;
        public static final int view_note_content_layout = 2131427616;
        public static final int view_note_info = 2131427617;
        public static final int view_note_root = 2131427615;
        public static final int view_note_text = 2131427618;
        public static final int zoom_bubble = 2131427522;
    }

    public static final class drawable {
        public static final int a_btn_dialog_normal = 2130837504;
        public static final int a_btn_dialog_pressed = 2130837505;
        public static final int a_btn_disable = 2130837506;
        public static final int a_btn_normal = 2130837507;
        public static final int a_btn_normal_disable = 2130837508;
        public static final int a_btn_pressed = 2130837509;
        public static final int a_btn_primary_disable = 2130837510;
        public static final int a_btn_primary_normal = 2130837511;
        public static final int a_dialog_box = 2130837512;
        public static final int audio_poster = 2130837513;
        public static final int back_text_color_nav = 2130837514;
        public static final int badge_magnify = 2130837515;
        public static final int badges_silver = 2130837516;
        public static final int badges_silver_google = 2130837517;
        public static final int badges_silver_lendme = 2130837518;
        public static final int bg_dropdown = 2130837519;
        public static final int bg_transparent = 2130837520;
        public static final int bkgd_text_lookup = 2130837521;
        public static final int black = 2130838216;
        public static final int blue = 2130838203;
        public static final int blue_selector = 2130837522;
        public static final int bookmarks_nav = 2130837523;
        public static final int border = 2130837524;
        public static final int brightness = 2130837525;
        public static final int brightness_progress = 2130837526;
        public static final int btn_default_blue = 2130837527;
        public static final int btn_default_buy = 2130837528;
        public static final int btn_default_green = 2130837529;
        public static final int btn_default_normal = 2130837530;
        public static final int btn_default_normal_disable = 2130837531;
        public static final int btn_default_pressed = 2130837532;
        public static final int btn_default_red = 2130837533;
        public static final int btn_default_selected = 2130837534;
        public static final int btn_default_text = 2130837535;
        public static final int btn_disabled = 2130837536;
        public static final int btn_dropdowntextview = 2130837537;
        public static final int btn_google_n = 2130837538;
        public static final int btn_google_p = 2130837539;
        public static final int btn_learnmore = 2130837540;
        public static final int btn_learnmore_normal = 2130837541;
        public static final int btn_learnmore_pressed = 2130837542;
        public static final int btn_menu = 2130837543;
        public static final int btn_normal = 2130837544;
        public static final int btn_pressed = 2130837545;
        public static final int btn_primary_blue = 2130837546;
        public static final int btn_primary_green = 2130837547;
        public static final int btn_primary_grey = 2130837548;
        public static final int btn_primary_red = 2130837549;
        public static final int btn_reading_normal = 2130837550;
        public static final int btn_reading_pressed = 2130837551;
        public static final int btn_see_all = 2130837552;
        public static final int btn_see_all_normal = 2130837553;
        public static final int btn_see_all_pressed = 2130837554;
        public static final int btn_selector = 2130837555;
        public static final int btn_selector_new = 2130837556;
        public static final int btn_text_selector = 2130837557;
        public static final int btn_wiki_n = 2130837558;
        public static final int btn_wiki_p = 2130837559;
        public static final int bubble_tip_down = 2130837560;
        public static final int bubble_tip_up = 2130837561;
        public static final int button_default_nav = 2130837562;
        public static final int button_default_selected_nav = 2130837563;
        public static final int buy_btn_text_selector = 2130837564;
        public static final int buy_now = 2130837565;
        public static final int buy_text_color_nav = 2130837566;
        public static final int c_bkgd_footer = 2130837567;
        public static final int c_bkgd_header = 2130837568;
        public static final int c_btn_cta_pressed = 2130837569;
        public static final int c_btn_default_normal = 2130837570;
        public static final int c_btn_disable = 2130837571;
        public static final int c_btn_normal = 2130837572;
        public static final int c_btn_pressed = 2130837573;
        public static final int c_btn_primary_normal = 2130837574;
        public static final int c_btn_selected = 2130837575;
        public static final int c_button_nav = 2130837576;
        public static final int c_close_normal = 2130837577;
        public static final int c_close_pressed = 2130837578;
        public static final int c_context_close_nav = 2130837579;
        public static final int c_context_menu = 2130837580;
        public static final int c_coverart_dropshadow = 2130837581;
        public static final int c_dialog_box = 2130837582;
        public static final int c_empty_app = 2130837583;
        public static final int c_empty_book = 2130837584;
        public static final int c_empty_screenshot = 2130837585;
        public static final int c_highlight_pressed = 2130837586;
        public static final int c_icon_search_close = 2130837587;
        public static final int c_icon_search_close_normal = 2130837588;
        public static final int c_icon_search_close_pressed = 2130837589;
        public static final int c_list_item_normal = 2130837590;
        public static final int c_listitem_nav = 2130837591;
        public static final int c_priority_button_nav = 2130837592;
        public static final int c_tab_bottom = 2130837593;
        public static final int c_tab_press = 2130837594;
        public static final int c_tab_press_bar_right = 2130837595;
        public static final int c_tab_selected = 2130837596;
        public static final int c_tab_unselected = 2130837597;
        public static final int c_tip = 2130837598;
        public static final int c_tip_bl = 2130837599;
        public static final int c_tip_br = 2130837600;
        public static final int check_blue_nav = 2130837601;
        public static final int check_box_bkg_nav = 2130837602;
        public static final int close_nav = 2130837603;
        public static final int cm_bkg = 2130837604;
        public static final int cm_pointer_down = 2130837605;
        public static final int cm_pointer_up = 2130837606;
        public static final int cm_stroke_bkg = 2130837607;
        public static final int cnp_nav_listitem_bkg = 2130837608;
        public static final int cnp_nav_listitem_text_color = 2130837609;
        public static final int cnp_nav_listitem_text_selected_color = 2130837610;
        public static final int cnp_transparent = 2130838200;
        public static final int common_bn_slider_bkg = 2130837611;
        public static final int contact_generic_icon = 2130837612;
        public static final int content = 2130837613;
        public static final int darkblue_dialog_box = 2130837614;
        public static final int default_button = 2130837615;
        public static final int default_text_selector = 2130837616;
        public static final int dialog_divider_horizontal_light = 2130837617;
        public static final int discover = 2130837618;
        public static final int divider_2px = 2130837619;
        public static final int download = 2130837620;
        public static final int drop_down_option_bg = 2130837621;
        public static final int drop_down_option_bg_normal_pressed = 2130837622;
        public static final int drop_down_option_bg_selected = 2130837623;
        public static final int drop_down_option_bg_selected_pressed = 2130837624;
        public static final int drop_down_option_text = 2130837625;
        public static final int dropdown_button_arrow = 2130837626;
        public static final int dropdown_button_arrow_normal = 2130837627;
        public static final int dropdown_list_selector_background = 2130837628;
        public static final int drp_mintl_seek_bar_progress = 2130837629;
        public static final int drp_mintl_seek_bkgd = 2130837630;
        public static final int drp_seek_bar_progress = 2130837631;
        public static final int drp_seek_thumb = 2130837632;
        public static final int drp_seek_thumb_normal = 2130837633;
        public static final int drp_seek_thumb_pressed = 2130837634;
        public static final int end_pin = 2130837635;
        public static final int endofbook = 2130837636;
        public static final int fb_box = 2130837637;
        public static final int fb_like_close_s1 = 2130837638;
        public static final int fb_like_thumb = 2130837639;
        public static final int fb_thumbs_up = 2130837640;
        public static final int ffwd = 2130837641;
        public static final int find = 2130837642;
        public static final int find_bkgd_search = 2130837643;
        public static final int find_bkgd_search_field = 2130837644;
        public static final int find_bkgd_search_pressed = 2130837645;
        public static final int find_bkgd_search_shadow = 2130837646;
        public static final int find_btn_close = 2130837647;
        public static final int find_btn_search_div = 2130837648;
        public static final int find_btn_search_next = 2130837649;
        public static final int find_btn_search_prev = 2130837650;
        public static final int find_btn_search_text_close_n = 2130837651;
        public static final int find_btn_search_text_close_p = 2130837652;
        public static final int find_button_background = 2130837653;
        public static final int find_button_search_text_close = 2130837654;
        public static final int find_divider = 2130837655;
        public static final int find_listitem = 2130837656;
        public static final int find_listitem_pressed = 2130837657;
        public static final int find_search = 2130837658;
        public static final int find_search_textfield = 2130837659;
        public static final int find_search_textfield_default = 2130837660;
        public static final int find_search_textfield_disabled = 2130837661;
        public static final int find_search_textfield_pressed = 2130837662;
        public static final int find_search_textfield_selected = 2130837663;
        public static final int fs_image_close_nav = 2130837664;
        public static final int go_back_disabled = 2130837665;
        public static final int go_back_nav = 2130837666;
        public static final int go_back_normal = 2130837667;
        public static final int go_back_pressed = 2130837668;
        public static final int go_back_text_color_nav = 2130837669;
        public static final int go_to_nav = 2130837670;
        public static final int goto_pg_normal = 2130837671;
        public static final int goto_pg_pressed = 2130837672;
        public static final int gradient_divider = 2130837673;
        public static final int grayframe = 2130837674;
        public static final int grayframe_large = 2130837675;
        public static final int green = 2130838204;
        public static final int green_button = 2130837676;
        public static final int green_selector = 2130837677;
        public static final int grey_button = 2130837678;
        public static final int grey_selector = 2130837679;
        public static final int grey_textfield_search = 2130837680;
        public static final int highlight_pink_n = 2130837681;
        public static final int highlight_pink_s = 2130837682;
        public static final int highlight_teal_n = 2130837683;
        public static final int highlight_teal_s = 2130837684;
        public static final int highlight_yellow_n = 2130837685;
        public static final int highlight_yellow_s = 2130837686;
        public static final int hl_color_blue_nav = 2130837687;
        public static final int hl_color_green_nav = 2130837688;
        public static final int hl_color_yellow_nav = 2130837689;
        public static final int hm_nav_copy = 2130837690;
        public static final int hm_nav_find = 2130837691;
        public static final int hm_nav_highlight = 2130837692;
        public static final int hm_nav_lookup = 2130837693;
        public static final int hm_nav_note = 2130837694;
        public static final int hm_nav_share = 2130837695;
        public static final int ic_media_ff_n = 2130837696;
        public static final int ic_media_ff_p = 2130837697;
        public static final int ic_media_next_n = 2130837698;
        public static final int ic_media_next_p = 2130837699;
        public static final int ic_media_pause_n = 2130837700;
        public static final int ic_media_pause_p = 2130837701;
        public static final int ic_media_play_n = 2130837702;
        public static final int ic_media_play_p = 2130837703;
        public static final int ic_media_previous_n = 2130837704;
        public static final int ic_media_previous_p = 2130837705;
        public static final int ic_media_rew_n = 2130837706;
        public static final int ic_media_rew_p = 2130837707;
        public static final int ic_media_ringer_off_n = 2130837708;
        public static final int ic_media_ringer_off_p = 2130837709;
        public static final int ic_media_ringer_on_n = 2130837710;
        public static final int ic_media_ringer_on_p = 2130837711;
        public static final int icon = 2130837712;
        public static final int installing = 2130837713;
        public static final int l_btn_check_off_pressed = 2130837714;
        public static final int l_btn_check_on_pressed = 2130837715;
        public static final int l_btn_default_normal = 2130837716;
        public static final int l_btn_dialog_normal = 2130837717;
        public static final int l_btn_dialog_pressed = 2130837718;
        public static final int l_btn_pressed = 2130837719;
        public static final int l_btn_primary_normal = 2130837720;
        public static final int l_btn_primary_normal_small = 2130837721;
        public static final int l_btn_primary_pressed = 2130837722;
        public static final int l_btn_primary_pressed_small = 2130837723;
        public static final int l_btn_primary_selected = 2130837724;
        public static final int l_btn_primary_selected_small = 2130837725;
        public static final int l_btn_selected = 2130837726;
        public static final int l_dialog_box = 2130837727;
        public static final int l_doc_excel = 2130837728;
        public static final int l_doc_generic_book = 2130837729;
        public static final int l_doc_html = 2130837730;
        public static final int l_doc_music = 2130837731;
        public static final int l_doc_pdf = 2130837732;
        public static final int l_doc_picture = 2130837733;
        public static final int l_doc_presentation = 2130837734;
        public static final int l_doc_question = 2130837735;
        public static final int l_doc_txt = 2130837736;
        public static final int l_doc_video = 2130837737;
        public static final int l_doc_word = 2130837738;
        public static final int l_shadow = 2130837739;
        public static final int l_video_play_default = 2130837740;
        public static final int l_video_play_pressed = 2130837741;
        public static final int lastreadpage = 2130837742;
        public static final int learn_more_inner = 2130837743;
        public static final int learn_more_outer = 2130837744;
        public static final int learn_more_outer_left = 2130837745;
        public static final int lick = 2130837746;
        public static final int like_nav = 2130837747;
        public static final int like_thumb_img = 2130837748;
        public static final int link_back_button_nav = 2130837749;
        public static final int list_divider_color = 2130838201;
        public static final int loading_icon = 2130837750;
        public static final int lookup_button_dictionary_nav = 2130837751;
        public static final int lookup_button_google_nav = 2130837752;
        public static final int lookup_button_wiki_nav = 2130837753;
        public static final int lookup_dictionary_normal = 2130837754;
        public static final int lookup_dictionary_pressed = 2130837755;
        public static final int lookup_google_btn_nav = 2130837756;
        public static final int lookup_gooogle_normal = 2130837757;
        public static final int lookup_gooogle_pressed = 2130837758;
        public static final int lookup_wiki_btn_nav = 2130837759;
        public static final int lookup_wiki_normal = 2130837760;
        public static final int lookup_wiki_pressed = 2130837761;
        public static final int m_fullsize = 2130837762;
        public static final int m_fullsize_lrg = 2130837763;
        public static final int m_fullsize_lrg_nav = 2130837764;
        public static final int m_fullsize_lrg_pressed = 2130837765;
        public static final int m_fullsize_nav = 2130837766;
        public static final int m_fullsize_pressed = 2130837767;
        public static final int m_minimize = 2130837768;
        public static final int m_minimize_lrg = 2130837769;
        public static final int m_minimize_lrg_nav = 2130837770;
        public static final int m_minimize_lrg_pressed = 2130837771;
        public static final int m_minimize_nav = 2130837772;
        public static final int m_minimize_pressed = 2130837773;
        public static final int m_pause = 2130837774;
        public static final int m_pause_lrg = 2130837775;
        public static final int m_pause_lrg_pressed = 2130837776;
        public static final int m_pause_pressed = 2130837777;
        public static final int m_play = 2130837778;
        public static final int m_play_lrg = 2130837779;
        public static final int m_play_lrg_pressed = 2130837780;
        public static final int m_play_pressed = 2130837781;
        public static final int m_video_large_play = 2130837782;
        public static final int m_video_large_play_pressed = 2130837783;
        public static final int media_ff_nav = 2130837784;
        public static final int media_fullscreen_nav = 2130837785;
        public static final int media_large_play_nav = 2130837786;
        public static final int media_player_bar = 2130837787;
        public static final int media_rew_nav = 2130837788;
        public static final int menu_selection_normal_pressed = 2130837789;
        public static final int menu_selection_selected = 2130837790;
        public static final int menu_selection_selected_pressed = 2130837791;
        public static final int min_tool_button_nav = 2130837792;
        public static final int minimal_tb = 2130837793;
        public static final int minimal_tb_bottom = 2130837794;
        public static final int modal = 2130837795;
        public static final int modal_title = 2130837796;
        public static final int multiple_contacts_indicator_gray = 2130837797;
        public static final int music_icon_forward_default = 2130837798;
        public static final int music_icon_forward_pressed = 2130837799;
        public static final int music_icon_pause = 2130837800;
        public static final int music_icon_pause_default = 2130837801;
        public static final int music_icon_pause_pressed = 2130837802;
        public static final int music_icon_rewind_default = 2130837803;
        public static final int music_icon_rewind_pressed = 2130837804;
        public static final int music_scroll_line_grey = 2130837805;
        public static final int music_scroll_line_grey1 = 2130837806;
        public static final int music_scroll_line_red1 = 2130837807;
        public static final int music_scroll_line_white = 2130837808;
        public static final int music_scroll_line_white1 = 2130837809;
        public static final int music_seek_thumb_normal = 2130837810;
        public static final int music_seek_thumb_normal1 = 2130837811;
        public static final int mw_branding = 2130837812;
        public static final int nook = 2130837813;
        public static final int note_icon_nav = 2130837814;
        public static final int note_p = 2130837815;
        public static final int orientation_lock_left_nav = 2130837816;
        public static final int orientation_lock_nav = 2130837817;
        public static final int orientation_lock_release_left_nav = 2130837818;
        public static final int orientation_lock_release_nav = 2130837819;
        public static final int orientation_lock_release_right_nav = 2130837820;
        public static final int orientation_lock_right_nav = 2130837821;
        public static final int page_divider = 2130837822;
        public static final int pause = 2130837823;
        public static final int pdf_border_bg = 2130837824;
        public static final int pdf_border_left = 2130837825;
        public static final int pdf_border_right = 2130837826;
        public static final int pdf_landscape_bottom_bg = 2130837827;
        public static final int pdf_landscape_left_bg = 2130837828;
        public static final int pdf_landscape_right_bg = 2130837829;
        public static final int pdf_landscape_top_bg = 2130837830;
        public static final int pdf_portrait_bottom_bg = 2130837831;
        public static final int pdf_portrait_top_bg = 2130837832;
        public static final int pdf_scrubber_bg = 2130837833;
        public static final int pdf_thumbnail_border = 2130837834;
        public static final int play = 2130837835;
        public static final int pop_out_close_normal = 2130837836;
        public static final int pop_out_close_press = 2130837837;
        public static final int popup_bkg_drawable = 2130838197;
        public static final int popup_close_nav = 2130837838;
        public static final int popup_item_add_note_icon_nav = 2130837839;
        public static final int popup_item_bottom_nav = 2130837840;
        public static final int popup_item_color_white = 2130838198;
        public static final int popup_item_edit_note_icon_nav = 2130837841;
        public static final int popup_item_normal_nav = 2130837842;
        public static final int popup_item_remove_hl_icon_nav = 2130837843;
        public static final int popup_item_remove_note_icon_nav = 2130837844;
        public static final int popup_item_top_nav = 2130837845;
        public static final int popup_item_view_note_icon_nav = 2130837846;
        public static final int primary_text = 2130837847;
        public static final int priority_btn_disabled = 2130837848;
        public static final int priority_btn_normal = 2130837849;
        public static final int priority_btn_pressed = 2130837850;
        public static final int progress_bar = 2130837851;
        public static final int progress_bkg = 2130838199;
        public static final int r_add_note_header = 2130837852;
        public static final int r_addnote_listitem_normal = 2130837853;
        public static final int r_addnote_listitem_pressed = 2130837854;
        public static final int r_back_n = 2130837855;
        public static final int r_back_p = 2130837856;
        public static final int r_bgd_halfround_btm_dialog_field = 2130837857;
        public static final int r_blue_highlight_default = 2130837858;
        public static final int r_blue_highlight_pressed = 2130837859;
        public static final int r_bookmark_empty = 2130837860;
        public static final int r_bookmark_normal = 2130837861;
        public static final int r_bookmark_pressed = 2130837862;
        public static final int r_bookmark_selected = 2130837863;
        public static final int r_bookmarks_tab_normal = 2130837864;
        public static final int r_bookmarks_tab_selected = 2130837865;
        public static final int r_brightness = 2130837866;
        public static final int r_brightness_big = 2130837867;
        public static final int r_brightness_disabled = 2130837868;
        public static final int r_brightness_small = 2130837869;
        public static final int r_btn_check_buttonless_on = 2130837870;
        public static final int r_btn_close_normal = 2130837871;
        public static final int r_btn_close_pressed = 2130837872;
        public static final int r_btn_default_normal = 2130837873;
        public static final int r_btn_default_normal_small = 2130837874;
        public static final int r_btn_disable = 2130837875;
        public static final int r_btn_disable_small = 2130837876;
        public static final int r_btn_orientation_locked_left_normal = 2130837877;
        public static final int r_btn_orientation_locked_left_pressed = 2130837878;
        public static final int r_btn_orientation_locked_normal = 2130837879;
        public static final int r_btn_orientation_locked_pressed = 2130837880;
        public static final int r_btn_orientation_locked_right_normal = 2130837881;
        public static final int r_btn_orientation_locked_right_pressed = 2130837882;
        public static final int r_btn_orientation_unlocked_left_normal = 2130837883;
        public static final int r_btn_orientation_unlocked_left_pressed = 2130837884;
        public static final int r_btn_orientation_unlocked_normal = 2130837885;
        public static final int r_btn_orientation_unlocked_pressed = 2130837886;
        public static final int r_btn_orientation_unlocked_right_normal = 2130837887;
        public static final int r_btn_orientation_unlocked_right_pressed = 2130837888;
        public static final int r_btn_pressed = 2130837889;
        public static final int r_btn_pressed_small = 2130837890;
        public static final int r_btn_primary_disable = 2130837891;
        public static final int r_btn_primary_disable_small = 2130837892;
        public static final int r_btn_primary_normal = 2130837893;
        public static final int r_btn_primary_normal_small = 2130837894;
        public static final int r_btn_primary_pressed = 2130837895;
        public static final int r_btn_primary_pressed_small = 2130837896;
        public static final int r_btn_primary_selected = 2130837897;
        public static final int r_btn_primary_selected_small = 2130837898;
        public static final int r_btn_selected = 2130837899;
        public static final int r_btn_selected_small = 2130837900;
        public static final int r_check_blue = 2130837901;
        public static final int r_check_white = 2130837902;
        public static final int r_conf_dialog_box = 2130837903;
        public static final int r_content_tab_normal = 2130837904;
        public static final int r_content_tab_selected = 2130837905;
        public static final int r_contents = 2130837906;
        public static final int r_contents_disabled = 2130837907;
        public static final int r_copy_disabled = 2130837908;
        public static final int r_copy_normal = 2130837909;
        public static final int r_copy_normal_s1 = 2130837910;
        public static final int r_copy_pressed = 2130837911;
        public static final int r_copy_pressed_s1 = 2130837912;
        public static final int r_dialog_box = 2130837913;
        public static final int r_dialog_box_gray = 2130837914;
        public static final int r_dialog_box_left = 2130837915;
        public static final int r_dialog_box_nopadding = 2130837916;
        public static final int r_dialog_box_right = 2130837917;
        public static final int r_dialog_point = 2130837918;
        public static final int r_discover = 2130837919;
        public static final int r_discover_disabled = 2130837920;
        public static final int r_edit_note_header = 2130837921;
        public static final int r_editnote_listitem_normal = 2130837922;
        public static final int r_editnote_listitem_pressed = 2130837923;
        public static final int r_find_disabled = 2130837924;
        public static final int r_find_list = 2130837925;
        public static final int r_find_list_disabled = 2130837926;
        public static final int r_find_next_disabled = 2130837927;
        public static final int r_find_normal = 2130837928;
        public static final int r_find_pressed = 2130837929;
        public static final int r_find_prev_disabled = 2130837930;
        public static final int r_find_title = 2130837931;
        public static final int r_flag = 2130837932;
        public static final int r_flag_n = 2130837933;
        public static final int r_flag_p = 2130837934;
        public static final int r_google_icon = 2130837935;
        public static final int r_green_highlight_default = 2130837936;
        public static final int r_green_highlight_pressed = 2130837937;
        public static final int r_header_div = 2130837938;
        public static final int r_header_openwebsite = 2130837939;
        public static final int r_header_removeall = 2130837940;
        public static final int r_header_removebook = 2130837941;
        public static final int r_highlight_disabled = 2130837942;
        public static final int r_highlight_normal = 2130837943;
        public static final int r_highlight_normal_s1 = 2130837944;
        public static final int r_highlight_pressed = 2130837945;
        public static final int r_highlight_pressed_s1 = 2130837946;
        public static final int r_highlight_tab_normal = 2130837947;
        public static final int r_highlight_tab_selected = 2130837948;
        public static final int r_icn_indicator_arrow_aqua = 2130837949;
        public static final int r_icn_indicator_arrow_blue = 2130837950;
        public static final int r_icn_indicator_arrow_white = 2130837951;
        public static final int r_items = 2130837952;
        public static final int r_landscape_mnl_view_double_normal = 2130837953;
        public static final int r_landscape_mnl_view_double_pressed = 2130837954;
        public static final int r_landscape_mnl_view_single_normal = 2130837955;
        public static final int r_landscape_mnl_view_single_pressed = 2130837956;
        public static final int r_landscape_view = 2130837957;
        public static final int r_landscape_view_disabled = 2130837958;
        public static final int r_list_item_bottom = 2130837959;
        public static final int r_list_item_normal = 2130837960;
        public static final int r_list_item_top = 2130837961;
        public static final int r_lookup = 2130837962;
        public static final int r_lookup_disabled = 2130837963;
        public static final int r_lookup_normal = 2130837964;
        public static final int r_lookup_normal_s1 = 2130837965;
        public static final int r_lookup_pressed = 2130837966;
        public static final int r_mintl_bg = 2130837967;
        public static final int r_mintl_bg_pressed = 2130837968;
        public static final int r_mintl_seek_bar = 2130837969;
        public static final int r_mintl_seekbar_edge = 2130837970;
        public static final int r_mnl_tl_text_ldng1_normal = 2130837971;
        public static final int r_mnl_tl_text_ldng1_pressed = 2130837972;
        public static final int r_mnl_tl_text_ldng2_normal = 2130837973;
        public static final int r_mnl_tl_text_ldng2_pressed = 2130837974;
        public static final int r_mnl_tl_text_ldng3_normal = 2130837975;
        public static final int r_mnl_tl_text_ldng3_pressed = 2130837976;
        public static final int r_mnl_tl_text_ltr1_normal = 2130837977;
        public static final int r_mnl_tl_text_ltr1_pressed = 2130837978;
        public static final int r_mnl_tl_text_ltr2_normal = 2130837979;
        public static final int r_mnl_tl_text_ltr2_pressed = 2130837980;
        public static final int r_mnl_tl_text_ltr3_normal = 2130837981;
        public static final int r_mnl_tl_text_ltr3_pressed = 2130837982;
        public static final int r_mnl_tl_text_ltr4_normal = 2130837983;
        public static final int r_mnl_tl_text_ltr4_pressed = 2130837984;
        public static final int r_mnl_tl_text_ltr5_normal = 2130837985;
        public static final int r_mnl_tl_text_ltr5_pressed = 2130837986;
        public static final int r_mnl_tl_text_ltr6_normal = 2130837987;
        public static final int r_mnl_tl_text_ltr6_pressed = 2130837988;
        public static final int r_mnl_tl_text_ltr7_normal = 2130837989;
        public static final int r_mnl_tl_text_ltr7_pressed = 2130837990;
        public static final int r_mnl_tl_text_ltr8_normal = 2130837991;
        public static final int r_mnl_tl_text_ltr8_pressed = 2130837992;
        public static final int r_mnl_tl_text_mrgn1_normal = 2130837993;
        public static final int r_mnl_tl_text_mrgn1_pressed = 2130837994;
        public static final int r_mnl_tl_text_mrgn2_normal = 2130837995;
        public static final int r_mnl_tl_text_mrgn2_pressed = 2130837996;
        public static final int r_mnl_tl_text_mrgn3_normal = 2130837997;
        public static final int r_mnl_tl_text_mrgn3_pressed = 2130837998;
        public static final int r_mnml_tl_lendme_normal = 2130837999;
        public static final int r_mnml_tl_lendme_pressed = 2130838000;
        public static final int r_mnml_tl_rate_review_normal = 2130838001;
        public static final int r_mnml_tl_rate_review_pressed = 2130838002;
        public static final int r_mnml_tl_share_read_sts_normal = 2130838003;
        public static final int r_mnml_tl_share_read_sts_pressed = 2130838004;
        public static final int r_mnml_tl_share_rec_normal = 2130838005;
        public static final int r_mnml_tl_share_rec_pressed = 2130838006;
        public static final int r_note_disabled = 2130838007;
        public static final int r_note_header = 2130838008;
        public static final int r_note_indicatoricon = 2130838009;
        public static final int r_note_indicatoricon_normal = 2130838010;
        public static final int r_note_indicatoricon_pressed = 2130838011;
        public static final int r_note_normal = 2130838012;
        public static final int r_note_normal_s1 = 2130838013;
        public static final int r_note_pressed = 2130838014;
        public static final int r_note_pressed_s1 = 2130838015;
        public static final int r_off_btn = 2130838016;
        public static final int r_on_btn = 2130838017;
        public static final int r_pin_gold = 2130838018;
        public static final int r_removehighlight_normal = 2130838019;
        public static final int r_removehighlight_pressed = 2130838020;
        public static final int r_removenote_listitem_normal = 2130838021;
        public static final int r_removenote_listitem_pressed = 2130838022;
        public static final int r_screen = 2130838023;
        public static final int r_screen_land = 2130838024;
        public static final int r_search = 2130838025;
        public static final int r_search_disabled = 2130838026;
        public static final int r_seek_thumb_normal = 2130838027;
        public static final int r_seek_thumb_pressed = 2130838028;
        public static final int r_share = 2130838029;
        public static final int r_share_disabled = 2130838030;
        public static final int r_share_disabled_hl = 2130838031;
        public static final int r_share_normal = 2130838032;
        public static final int r_share_normal_s1 = 2130838033;
        public static final int r_share_pressed = 2130838034;
        public static final int r_share_pressed_s1 = 2130838035;
        public static final int r_text = 2130838036;
        public static final int r_text_disabled = 2130838037;
        public static final int r_tool_arrow = 2130838038;
        public static final int r_unlock_book_header = 2130838039;
        public static final int r_wikipedia_icon = 2130838040;
        public static final int r_window_browse = 2130838041;
        public static final int r_window_text = 2130838042;
        public static final int r_yellow_highlight_default = 2130838043;
        public static final int r_yellow_highlight_pressed = 2130838044;
        public static final int rate_star_big_on = 2130838045;
        public static final int rate_star_small_half = 2130838046;
        public static final int rate_star_small_off = 2130838047;
        public static final int rate_star_small_on = 2130838048;
        public static final int ratingbar_large = 2130838049;
        public static final int ratingbar_small = 2130838050;
        public static final int rcui_note = 2130838051;
        public static final int reader_brigthness_lg = 2130838052;
        public static final int reader_brigthness_sm = 2130838053;
        public static final int reader_layout_double_nav = 2130838054;
        public static final int reader_layout_single_nav = 2130838055;
        public static final int reader_layout_style_button_nav = 2130838056;
        public static final int reader_tip_bubble_button_nav = 2130838057;
        public static final int reader_txt_leading_narrow = 2130838058;
        public static final int reader_txt_leading_wide = 2130838059;
        public static final int reader_txt_margin_narrow = 2130838060;
        public static final int reader_txt_margin_wide = 2130838061;
        public static final int red = 2130838202;
        public static final int red_progress = 2130838062;
        public static final int red_selector = 2130838063;
        public static final int rew = 2130838064;
        public static final int rewind = 2130838065;
        public static final int s_btn_buy = 2130838066;
        public static final int s_btn_buy_pressed = 2130838067;
        public static final int s_btn_buy_pressed_small = 2130838068;
        public static final int s_btn_buy_small = 2130838069;
        public static final int s_btn_confirm = 2130838070;
        public static final int s_btn_confirm_pressed = 2130838071;
        public static final int s_btn_confirm_pressed_small = 2130838072;
        public static final int s_btn_confirm_small = 2130838073;
        public static final int s_btn_confirm_small_xml = 2130838074;
        public static final int s_btn_confirm_xml = 2130838075;
        public static final int s_btn_default_normal = 2130838076;
        public static final int s_btn_dialog_normal = 2130838077;
        public static final int s_btn_dialog_pressed = 2130838078;
        public static final int s_btn_disable = 2130838079;
        public static final int s_btn_downloading = 2130838080;
        public static final int s_btn_downloading_small = 2130838081;
        public static final int s_btn_pressed = 2130838082;
        public static final int s_btn_primary_disable = 2130838083;
        public static final int s_btn_primary_normal = 2130838084;
        public static final int s_btn_primary_normal_small = 2130838085;
        public static final int s_btn_primary_pressed = 2130838086;
        public static final int s_btn_primary_pressed_small = 2130838087;
        public static final int s_btn_read_small_xml = 2130838088;
        public static final int s_btn_read_xml = 2130838089;
        public static final int s_btn_selector = 2130838090;
        public static final int s_btn_text_selector = 2130838091;
        public static final int s_dialog_box = 2130838092;
        public static final int s_half_shelf = 2130838093;
        public static final int s_icon_recommend = 2130838094;
        public static final int s_list_item_normal = 2130838095;
        public static final int screen_background_black = 2130838206;
        public static final int scrollbar_bar_grey = 2130838096;
        public static final int scrollbar_grab_nav_small = 2130838097;
        public static final int scrubber_progress_nav = 2130838098;
        public static final int seek_thumb_normal = 2130838099;
        public static final int seek_thumb_pressed = 2130838100;
        public static final int set_btn_dialog_normal = 2130838101;
        public static final int set_btn_dialog_pressed = 2130838102;
        public static final int set_textfield_search_default = 2130838103;
        public static final int set_textfield_search_disabled = 2130838104;
        public static final int set_textfield_search_pressed = 2130838105;
        public static final int share = 2130838106;
        public static final int share_post_readstats_nav = 2130838107;
        public static final int share_rate_nav = 2130838108;
        public static final int share_recommend_nav = 2130838109;
        public static final int shelfy = 2130838110;
        public static final int shelves = 2130838111;
        public static final int skip = 2130838112;
        public static final int sliding_drawer_closed = 2130838113;
        public static final int sliding_drawer_opened = 2130838114;
        public static final int sliding_drawer_selector = 2130838115;
        public static final int soc_list_item_normal = 2130838116;
        public static final int stack_lrg = 2130838117;
        public static final int star_grey = 2130838118;
        public static final int star_yellow = 2130838119;
        public static final int start_pin = 2130838120;
        public static final int tab_bookmarks_nav = 2130838121;
        public static final int tab_bottom = 2130838122;
        public static final int tab_contents_nav = 2130838123;
        public static final int tab_indicator = 2130838124;
        public static final int tab_notes_nav = 2130838125;
        public static final int text = 2130838126;
        public static final int text_copy_d = 2130838127;
        public static final int text_copy_n = 2130838128;
        public static final int text_copy_p = 2130838129;
        public static final int text_d = 2130838130;
        public static final int text_font_item_normal_nav = 2130838131;
        public static final int text_highlight_d = 2130838132;
        public static final int text_highlight_n = 2130838133;
        public static final int text_highlight_p = 2130838134;
        public static final int text_lookup_d = 2130838135;
        public static final int text_lookup_n = 2130838136;
        public static final int text_lookup_p = 2130838137;
        public static final int text_lookup_s = 2130838138;
        public static final int text_note_d = 2130838139;
        public static final int text_note_n = 2130838140;
        public static final int text_note_p = 2130838141;
        public static final int text_settings_linespace1_nav = 2130838142;
        public static final int text_settings_linespace2_nav = 2130838143;
        public static final int text_settings_linespace3_nav = 2130838144;
        public static final int text_settings_margin1_nav = 2130838145;
        public static final int text_settings_margin2_nav = 2130838146;
        public static final int text_settings_margin3_nav = 2130838147;
        public static final int text_settings_size1_nav = 2130838148;
        public static final int text_settings_size2_nav = 2130838149;
        public static final int text_settings_size3_nav = 2130838150;
        public static final int text_settings_size4_nav = 2130838151;
        public static final int text_settings_size5_nav = 2130838152;
        public static final int text_settings_size6_nav = 2130838153;
        public static final int text_settings_size7_nav = 2130838154;
        public static final int text_settings_size8_nav = 2130838155;
        public static final int text_share_d = 2130838156;
        public static final int text_share_n = 2130838157;
        public static final int text_share_p = 2130838158;
        public static final int textfield_default = 2130838159;
        public static final int textfield_disabled = 2130838160;
        public static final int textfield_editable_nav = 2130838161;
        public static final int textfield_pressed = 2130838162;
        public static final int textfield_readonly = 2130838163;
        public static final int textfield_search_default = 2130838164;
        public static final int textfield_selected = 2130838165;
        public static final int tft_color_cover_title = 2130838213;
        public static final int tft_color_dark_gray = 2130838210;
        public static final int tft_color_light_gray = 2130838212;
        public static final int tft_color_medium_gray = 2130838211;
        public static final int tft_color_solid_black = 2130838215;
        public static final int tft_color_solid_white = 2130838214;
        public static final int theme_butter_bkg_nav = 2130838166;
        public static final int theme_day_bkg_nav = 2130838167;
        public static final int theme_gray_bkg_nav = 2130838168;
        public static final int theme_mocha_bkg_nav = 2130838169;
        public static final int theme_night_bkg_nav = 2130838170;
        public static final int theme_sephia_bkg_nav = 2130838171;
        public static final int toggle_bkg = 2130838172;
        public static final int toolbar_highlight_n = 2130838173;
        public static final int toolbar_lookup_d = 2130838174;
        public static final int toolbar_share_n = 2130838175;
        public static final int top_btn_default_normal = 2130838176;
        public static final int top_btn_selected = 2130838177;
        public static final int top_button_nav = 2130838178;
        public static final int translucent_background = 2130838207;
        public static final int transparent = 2130838217;
        public static final int transparent_background = 2130838208;
        public static final int transparent_white = 2130838209;
        public static final int video_bkgd = 2130838179;
        public static final int video_btn_default_normal = 2130838180;
        public static final int video_btn_primary_normal = 2130838181;
        public static final int video_icon_forward_default = 2130838182;
        public static final int video_icon_forward_pressed = 2130838183;
        public static final int video_icon_pause_default = 2130838184;
        public static final int video_icon_pause_pressed = 2130838185;
        public static final int video_icon_play_default = 2130838186;
        public static final int video_icon_play_pressed = 2130838187;
        public static final int video_icon_rewind_default = 2130838188;
        public static final int video_icon_rewind_pressed = 2130838189;
        public static final int video_poster = 2130838190;
        public static final int web_conf_title_img = 2130838191;
        public static final int web_dialog_box = 2130838192;
        public static final int white_tap_btn_normal = 2130838193;
        public static final int x_close_normal = 2130838194;
        public static final int x_close_pressed = 2130838195;
        public static final int yellow = 2130838205;
        public static final int zoom = 2130838196;
    }

    public static final class dimen {
        public static final int contact_icon_height = 2131296276;
        public static final int contact_icon_width = 2131296275;
        public static final int contact_small_icon_height = 2131296280;
        public static final int contact_small_icon_width = 2131296279;
        public static final int contact_view_customer_review_height = 2131296278;
        public static final int contact_view_customer_review_width = 2131296277;
        public static final int drawer_content_height = 2131296293;
        public static final int dropDownTextViewItemHeight = 2131296292;
        public static final int friend_image_height = 2131296258;
        public static final int friend_image_width = 2131296257;
        public static final int handle_height = 2131296298;
        public static final int pd_button_width = 2131296282;
        public static final int pd_close_edge = 2131296281;
        public static final int scrubber_height = 2131296294;
        public static final int select_article_window_width = 2131296299;
        public static final int textsettingsview_bubbletipdown_marginleft = 2131296256;
        public static final int thumb_dialog_height = 2131296274;
        public static final int thumb_dialog_width = 2131296273;
        public static final int thumb_feed_height = 2131296272;
        public static final int thumb_feed_width = 2131296271;
        public static final int thumb_ld_height = 2131296270;
        public static final int thumb_ld_width = 2131296269;
        public static final int thumb_lightbox_height = 2131296262;
        public static final int thumb_lightbox_width = 2131296261;
        public static final int thumb_list_height = 2131296268;
        public static final int thumb_list_width = 2131296267;
        public static final int thumb_pd_height = 2131296264;
        public static final int thumb_pd_width = 2131296263;
        public static final int thumb_screenshot_height = 2131296266;
        public static final int thumb_screenshot_width = 2131296265;
        public static final int thumb_shelf_height = 2131296260;
        public static final int thumb_shelf_width = 2131296259;
        public static final int thumbnail_height = 2131296296;
        public static final int thumbnail_progress_radius = 2131296283;
        public static final int thumbnail_top_margin = 2131296300;
        public static final int thumbnail_width = 2131296297;
        public static final int tip_bubble_arrow_padding = 2131296290;
        public static final int tip_bubble_font_size = 2131296284;
        public static final int tip_bubble_paddingBottom = 2131296288;
        public static final int tip_bubble_paddingLeft = 2131296287;
        public static final int tip_bubble_paddingRight = 2131296289;
        public static final int tip_bubble_paddingTop = 2131296286;
        public static final int tip_bubble_view_height = 2131296291;
        public static final int tip_bubble_width = 2131296285;
        public static final int toolbar_height = 2131296295;
    }

    public static final class color {
        public static final int audio_player_background = 2131099683;
        public static final int audio_player_button_background_1 = 2131099684;
        public static final int audio_player_button_background_2 = 2131099685;
        public static final int back_text_color_normal = 2131099665;
        public static final int back_text_color_pressed = 2131099666;
        public static final int badge_borrowed = 2131099704;
        public static final int badge_download = 2131099695;
        public static final int badge_free_trial = 2131099706;
        public static final int badge_in_store = 2131099698;
        public static final int badge_lent = 2131099702;
        public static final int badge_lent_to_you = 2131099703;
        public static final int badge_new = 2131099697;
        public static final int badge_preorder = 2131099699;
        public static final int badge_recommended = 2131099705;
        public static final int badge_remaining_days = 2131099696;
        public static final int badge_returned = 2131099701;
        public static final int badge_sample = 2131099700;
        public static final int badge_text_gray = 2131099711;
        public static final int badge_text_green = 2131099708;
        public static final int badge_text_purple = 2131099709;
        public static final int badge_text_red = 2131099710;
        public static final int badge_text_white = 2131099707;
        public static final int black_no_transparent = 2131099652;
        public static final int buy_text_color_normal = 2131099663;
        public static final int buy_text_color_pressed = 2131099664;
        public static final int cover_author = 2131099712;
        public static final int dialog_background = 2131099654;
        public static final int divider_color = 2131099791;
        public static final int dpad_blank_key = 2131099686;
        public static final int dupontDS078 = 2131099776;
        public static final int dupontLS033 = 2131099775;
        public static final int find_list_text_color = 2131099792;
        public static final int find_title_color = 2131099793;
        public static final int gray1 = 2131099777;
        public static final int gray10 = 2131099649;
        public static final int gray11 = 2131099785;
        public static final int gray12 = 2131099786;
        public static final int gray13 = 2131099787;
        public static final int gray14 = 2131099788;
        public static final int gray2 = 2131099778;
        public static final int gray3 = 2131099779;
        public static final int gray4 = 2131099648;
        public static final int gray5 = 2131099780;
        public static final int gray6 = 2131099781;
        public static final int gray7 = 2131099782;
        public static final int gray8 = 2131099783;
        public static final int gray9 = 2131099784;
        public static final int gray_header = 2131099678;
        public static final int highlight_color = 2131099655;
        public static final int highlight_color1 = 2131099656;
        public static final int light_gray = 2131099681;
        public static final int list_item_focus = 2131099679;
        public static final int list_item_text_color = 2131099667;
        public static final int list_item_text_color_normal = 2131099668;
        public static final int list_item_unfocus = 2131099680;
        public static final int page_color = 2131099790;
        public static final int panetone406c = 2131099756;
        public static final int pantone103c = 2131099713;
        public static final int pantone110c = 2131099714;
        public static final int pantone125c = 2131099715;
        public static final int pantone127c = 2131099716;
        public static final int pantone131c = 2131099717;
        public static final int pantone138c = 2131099718;
        public static final int pantone139c = 2131099719;
        public static final int pantone1405c = 2131099720;
        public static final int pantone1675c = 2131099721;
        public static final int pantone1805c = 2131099722;
        public static final int pantone188c = 2131099723;
        public static final int pantone2635c = 2131099733;
        public static final int pantone263c = 2131099734;
        public static final int pantone2715c = 2131099732;
        public static final int pantone285c = 2131099729;
        public static final int pantone2905c = 2131099730;
        public static final int pantone290c = 2131099728;
        public static final int pantone304c = 2131099727;
        public static final int pantone3105c = 2131099726;
        public static final int pantone320c = 2131099724;
        public static final int pantone324c = 2131099725;
        public static final int pantone349c = 2131099745;
        public static final int pantone350c = 2131099744;
        public static final int pantone363c = 2131099746;
        public static final int pantone371c = 2131099747;
        public static final int pantone380c = 2131099750;
        public static final int pantone383c = 2131099748;
        public static final int pantone390c = 2131099749;
        public static final int pantone3985c = 2131099752;
        public static final int pantone3995c = 2131099751;
        public static final int pantone441c = 2131099757;
        public static final int pantone449c = 2131099754;
        public static final int pantone454c = 2131099753;
        public static final int pantone463c = 2131099758;
        public static final int pantone465c = 2131099759;
        public static final int pantone468c = 2131099760;
        public static final int pantone470c = 2131099761;
        public static final int pantone471c = 2131099762;
        public static final int pantone472c = 2131099763;
        public static final int pantone475c = 2131099764;
        public static final int pantone5155c = 2131099735;
        public static final int pantone517c = 2131099736;
        public static final int pantone5497c = 2131099737;
        public static final int pantone7401c = 2131099765;
        public static final int pantone7403c = 2131099766;
        public static final int pantone7447c = 2131099731;
        public static final int pantone7499c = 2131099770;
        public static final int pantone7501c = 2131099769;
        public static final int pantone7503c = 2131099768;
        public static final int pantone7504c = 2131099767;
        public static final int pantone7534c = 2131099740;
        public static final int pantone7536c = 2131099739;
        public static final int pantone7541c = 2131099743;
        public static final int pantone7542c = 2131099738;
        public static final int pantone7543c = 2131099742;
        public static final int pantone7545c = 2131099741;
        public static final int pantoneWarmGrey = 2131099755;
        public static final int reader_default_blue = 2131099669;
        public static final int scrubber_background_color = 2131099789;
        public static final int shop_default_text_color = 2131099671;
        public static final int shop_title_color = 2131099670;
        public static final int solid_black = 2131099650;
        public static final int solid_blue = 2131099673;
        public static final int solid_gray = 2131099676;
        public static final int solid_gray_disabled = 2131099677;
        public static final int solid_green = 2131099674;
        public static final int solid_red = 2131099672;
        public static final int solid_white = 2131099651;
        public static final int solid_yellow = 2131099675;
        public static final int sprayPantone144c = 2131099771;
        public static final int sprayPantone182c = 2131099772;
        public static final int sprayPantone3115c = 2131099773;
        public static final int sprayPantone390c = 2131099774;
        public static final int text_theme_butter = 2131099660;
        public static final int text_theme_gray = 2131099659;
        public static final int text_theme_mocha = 2131099661;
        public static final int text_theme_night = 2131099658;
        public static final int text_theme_normal = 2131099657;
        public static final int text_theme_sephia = 2131099662;
        public static final int tft_bkg_color = 2131099682;
        public static final int tft_bkg_color_daily = 2131099687;
        public static final int tft_bkg_color_library = 2131099688;
        public static final int tft_bkg_color_list = 2131099692;
        public static final int tft_bkg_color_reader = 2131099690;
        public static final int tft_bkg_color_settings = 2131099691;
        public static final int tft_bkg_color_store = 2131099689;
        public static final int tft_list_bkg_color = 2131099693;
        public static final int transparent = 2131099694;
        public static final int white_no_transparent = 2131099653;
    }

    public static final class attr {
        public static final int closeButtonStyle = 2130771968;
        public static final int drawableHeight = 2130771974;
        public static final int drawableWidth = 2130771973;
        public static final int dropDownButtonWidth = 2130771979;
        public static final int dropDownDescription = 2130771978;
        public static final int entries = 2130771976;
        public static final int entriesLayout = 2130771977;
        public static final int headerStyle = 2130771969;
        public static final int layout_x = 2130771981;
        public static final int layout_y = 2130771982;
        public static final int outlined = 2130771980;
        public static final int primaryButtonStyle = 2130771970;
        public static final int selector = 2130771971;
        public static final int shadowType = 2130771972;
        public static final int subtitleStyle = 2130771975;
    }

    public static final class array {
        public static final int acknowledge_dialog = 2131361792;
        public static final int nookspectrum = 2131361795;
        public static final int nookspectrum_saturated = 2131361796;
        public static final int ok_cancel_dialog = 2131361793;
        public static final int yes_no_dialog = 2131361794;
    }

    public static final class anim {
        public static final int anim_fade_in = 2130968576;
        public static final int anim_fade_out = 2130968577;
        public static final int anim_slide_down_in = 2130968578;
        public static final int anim_slide_down_out = 2130968579;
        public static final int anim_slide_top_in = 2130968580;
        public static final int anim_slide_top_out = 2130968581;
        public static final int fade_in = 2130968582;
        public static final int fade_out = 2130968583;
        public static final int layout_top_to_bottom_slide = 2130968584;
        public static final int my_slide_down_in = 2130968585;
        public static final int my_slide_down_out = 2130968586;
        public static final int scale_in_anim = 2130968587;
        public static final int scale_out_anim = 2130968588;
        public static final int search_bar_float_down = 2130968589;
        public static final int search_bar_float_up = 2130968590;
        public static final int search_bar_slide_in = 2130968591;
        public static final int search_bar_slide_out = 2130968592;
        public static final int slide_down_in = 2130968593;
        public static final int slide_down_out = 2130968594;
        public static final int slide_left_in = 2130968595;
        public static final int slide_left_out = 2130968596;
        public static final int slide_right_in = 2130968597;
        public static final int slide_right_out = 2130968598;
        public static final int slide_to_bottom = 2130968599;
        public static final int slide_up_in = 2130968600;
        public static final int slide_up_out = 2130968601;
    }
}
