/*
 * Package-private holder that carries a single floor-name TextView reference.
 */
package com.dormenex.ttjz.adapter;

import android.widget.TextView;

class ViewHolder {
	TextView tv_floor_name;
}
