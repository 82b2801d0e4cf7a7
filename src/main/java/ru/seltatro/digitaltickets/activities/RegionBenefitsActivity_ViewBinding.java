/*
 * Butter Knife binding for RegionBenefitsActivity: it finds the required WebView by id and stores
 * it in the activity's field, and unbind clears that field again before the base binding unbinds.
 */
package ru.seltatro.digitaltickets.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import ru.seltatro.digitaltickets.R;

public class RegionBenefitsActivity_ViewBinding extends BaseActivity_ViewBinding {
    private RegionBenefitsActivity target;

    @UiThread
    public RegionBenefitsActivity_ViewBinding(RegionBenefitsActivity target) {
        // Without an explicit view, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegionBenefitsActivity_ViewBinding(RegionBenefitsActivity target, View source) {
        super(target, source);

        this.target = target;

        target.listEmptyWebView = Utils.findRequiredViewAsType(source, R.id.listEmptyWebView, "field 'listEmptyWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        RegionBenefitsActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listEmptyWebView = null;

        super.unbind();
    }
}
