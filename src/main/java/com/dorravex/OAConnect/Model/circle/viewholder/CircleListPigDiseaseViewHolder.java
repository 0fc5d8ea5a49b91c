/*
 * Adds a single sick-phase text view to the base circle row views.
 */
package com.dorravex.OAConnect.Model.circle.viewholder;

import android.widget.TextView;

public class CircleListPigDiseaseViewHolder extends CircleListBaseViewHolder {
	public TextView content_sickPhase;
}
