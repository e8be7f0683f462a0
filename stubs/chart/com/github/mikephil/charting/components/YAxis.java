// Stand-in for MPAndroidChart's YAxis (the library can't be had): a value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
