// Stand-in for MPAndroidChart's ComponentBase (the library can't be had): whether a chart part is shown.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
