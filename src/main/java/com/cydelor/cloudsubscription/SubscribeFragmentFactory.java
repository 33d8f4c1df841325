/*
 * Builds a subscription page fragment for a location id from templates cached in
 * SharedPreferences. findTemplate reads the JSON array saved by TemplateRepository.saveTemplates,
 * using the same preference file and key, and picks the entry for that location. createFragment
 * maps its templateType to one of three fragment classes and attaches the template and theme as
 * arguments. If there is no cache, no match or an unknown type, the result is null.
 */
package com.cydelor.cloudsubscription;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydelor.cloudsubscription.bean.SubscribeTemplate;
import com.cydelor.cloudsubscription.common.JsonUtils;
import com.cydelor.cloudsubscription.common.PageTheme;
import com.cydelor.cloudsubscription.fragment.BaseSubscribeFragment;
import com.cydelor.cloudsubscription.fragment.FullscreenSubscribeFragment;
import com.cydelor.cloudsubscription.fragment.SingleSubscribeFragment;
import com.cydelor.cloudsubscription.fragment.TwoOptionsSubscribeFragment;

import java.util.List;

public class SubscribeFragmentFactory {

    /**
     * Same as the three-argument form with the LIGHT theme.
     */
    public static BaseSubscribeFragment createFragment(Context context, String locationId) {
        return createFragment(context, locationId, PageTheme.LIGHT);
    }

    /**
     * Returns null for an empty id, a missing cache, an unparsable list or no match. Both sides
     * are trimmed and compared without case, so " Home " matches a stored "home ", and the first
     * matching entry wins.
     */
    private static SubscribeTemplate findTemplate(Context context, String locationId) {
        if (TextUtils.isEmpty(locationId)) {
            return null;
        }
        locationId = locationId.trim();//去掉空格
        SubscribeTemplate template = null;
        SharedPreferences preference = context.getSharedPreferences("subscribe_template_sp", Context.MODE_PRIVATE);
        String templatesCache = preference.getString("subscribe_template_sp_key", null);
        if (!TextUtils.isEmpty(templatesCache)) {
            List<SubscribeTemplate> list = JsonUtils.fromJsonArray(templatesCache, SubscribeTemplate.class);
            if (list != null) {
                for (SubscribeTemplate item : list) {
                    // Entries without a location id are skipped instead of throwing.
                    if (item.getLocationId() != null && locationId.equalsIgnoreCase(item.getLocationId().trim())) {
                        template = item;
                        break;
                    }
                }
            }
        }
        return template;
    }

    /**
     * templateType	模板类型。3: 2选项模板 4: 单个订阅模板 5: 全屏订阅样式
     */
    public static BaseSubscribeFragment createFragment(Context context, String locationId, PageTheme theme) {
        Bundle arguments = new Bundle();
        BaseSubscribeFragment fragment = null;
        SubscribeTemplate template = findTemplate(context, locationId);
        // Any type other than 3, 4 or 5 leaves fragment null. For example, type 6 makes the method
        // return null, so callers must handle null.
        if (template != null) {
            int type = template.getTemplateType();
            if (type == 3) {
                fragment = new TwoOptionsSubscribeFragment();
            } else if (type == 4) {
                fragment = new SingleSubscribeFragment();
            } else if (type == 5) {
                fragment = new FullscreenSubscribeFragment();
            }
        }
        // Arguments are attached only when a fragment was created, under the keys "template" and
        // "page_theme" that the fragments read.
        if (fragment != null) {
            arguments.putSerializable("template", template);
            arguments.putSerializable("page_theme", theme);
            fragment.setArguments(arguments);
        }
        return fragment;
    }
}
