/*
 * Turns server resource beans into MvTemplate objects, orders them by group, and removes cached
 * local files whose server URLs have changed. Group and category beans become MV templates under
 * the MV directory. Music beans become templates under the music directory, and hot music is
 * cloned into a "Hot" group. sortTemplates fills the shared groupOrders map, which
 * MvTemplateComparator reads during the same sort, so the two must run together. The cleanup
 * methods match stored or old beans to new ones by id and delete only paths that resolve inside
 * the storage directory.
 */
package com.cydelor.storyart.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.utils.JsonUtils;
import com.cydelor.storyart.app.widget.MvThumbnailCache;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.bean.NewResourceRepo;
import com.cydelor.storyart.bean.RemoteMvTemplate;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.bean.GroupBean;
import com.cydelor.storyart.common.bean.MusicCateBean;
import com.cydelor.storyart.common.mvplayer.MvCacheServerProxy;
import com.cydelor.storyart.common.net.StoragePaths;
import com.cydelor.storyart.prefs.PrefsUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvSortUtil {

    private static final String separator = File.separator;

    /**
     * Maps each group name to the highest template order seen in it, plus one pinned entry.
     * sortTemplates rebuilds it on every call and MvTemplateComparator reads it, so its content
     * only matters while a sort runs.
     */
    static final Map<String, Integer> groupOrders = new HashMap<>();

    /**
     * Returns true only when file resolves strictly below baseDir after canonicalisation. With
     * base /data/mv, /data/mv/12 passes. /data/mv2 fails because a separator is appended before
     * the prefix test, /data/mv itself fails, and a name such as ../x fails once it is resolved.
     * An IOException from resolving either path counts as outside.
     */
    private static boolean isInsideDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)
                    && !target.equals(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds one template per category in every group, flattened in group order. The id and the
     * name are both the resource id, and the root path is the MV directory plus that id.
     */
    public static List<MvTemplate> buildTemplatesFromGroups(Context context, List<GroupBean> pGroups) {
        List<MvTemplate> templates = new ArrayList<>();
        for (GroupBean sGroup: pGroups) {
            for (CateBean sCate: sGroup.getResourceList()) {
                MvTemplate temp = new RemoteMvTemplate();
                temp.setId(String.valueOf(sCate.getResId()));
                temp.setPackageUrl(sCate.getPackageUrl());
                temp.setPackageSize((int) sCate.getPackageSize());
                temp.setName(sCate.getResId() + "");
                temp.setRootPath(StoragePaths.getMvDir(context) + separator + sCate.getResId());
                temp.setGroupName(sGroup.getGroupName());
                temp.setNewTag(sCate.getSubscriptTypeNew() == 1);
                temp.setThumb(sCate.getV1PreviewUrl());
                // chargeLevel is parsed as an integer, so a non-numeric value throws
                // NumberFormatException out of this method. An empty value defaults to 1, which
                // isVipTemplate treats as not VIP.
                if (!TextUtils.isEmpty(sCate.getChargeLevel())) {
                    temp.setTinyType(Integer.parseInt(sCate.getChargeLevel()));
                } else {
                    temp.setTinyType(1);
                }
                temp.setVideoResUrl(sCate.getVideoPreviewUrl());
                temp.setResImageNum(String.valueOf(sCate.getResImageNum()));
                temp.setVideoRatio(sCate.getVideoRatio());
                temp.setCategory(sCate.getCategory());
                templates.add(temp);
            }
        }
        return templates;
    }

    /**
     * Builds one template per music bean. Unlike the group templates, the order comes from the
     * bean's priority, and sortTemplates and the comparator both rank by it. The root path is
     * keyed by file name rather than by id.
     */
    public static List<MvTemplate> buildTemplatesFromMusic(Context context, List<MusicCateBean> pMusic) {
        List<MvTemplate> templates = new ArrayList<>();
        for (MusicCateBean sMusic: pMusic) {
            MvTemplate temp = new RemoteMvTemplate();
            temp.setId(String.valueOf(sMusic.getId()));
            temp.setPackageUrl(sMusic.getPackageUrl());
            temp.setPackageSize(sMusic.getPackageSize());
            temp.setOrder(sMusic.getPriority());
            temp.setName(sMusic.getFileName());
            temp.setDescription(sMusic.getDescription());
            temp.setRootPath(StoragePaths.getMusicDir(context) + separator + sMusic.getFileName());
            temp.setGroupName(sMusic.getDefaultGroupName());
            // Here subscript type 2 marks a template as new. Type 1 is the one cloneHotMusic
            // copies into the Hot group.
            temp.setNewTag(sMusic.getSubscriptType() == 2);
            temp.setThumb(sMusic.getIconUrl());
            temp.setTinyType(sMusic.getTipType());
            temp.setVideoResUrl(sMusic.getVideoResUrl());
            temp.setResImageNum(sMusic.getResImageNum());
            temp.setVideoRatio(sMusic.getVideoRatio());
            temp.setCategory(sMusic.getCategory());
            temp.setMusicTime(sMusic.getMusicTime());

            templates.add(temp);
        }
        return templates;
    }

    /**
     * Deletes the music directory entry of each old bean, addressed by its file name. A null list
     * or null beans are skipped, and paths that resolve outside the music directory are left in
     * place.
     */
    public static void removeOldResources(Context context, List<MusicCateBean> pOldMusics) {
        if (pOldMusics == null) {
            return;
        }
        for (MusicCateBean sMusic: pOldMusics) {
            if (sMusic == null) {
                continue;
            }
            String path = StoragePaths.getMusicDir(context) + File.separator + sMusic.getFileName();
            File file = new File(path);
            if (file.exists() && isInsideDir(StoragePaths.getMusicDir(context), file)) {
                Log.d("MvSortUtil",  "removeOldResource path: " + path);
                FileUtils.deleteRecursively(file);
            }
        }
    }

    /**
     * Uses the same field mapping as buildTemplatesFromGroups for a single group and category.
     * Returns null when either one is missing.
     */
    public static MvTemplate buildTemplate(Context context, GroupBean sGroup, CateBean sCate) {
        if (sCate == null || sGroup == null) {
            return null;
        }
        MvTemplate temp = new RemoteMvTemplate();
        temp.setId(String.valueOf(sCate.getResId()));
        temp.setPackageUrl(sCate.getPackageUrl());
        temp.setPackageSize((int) sCate.getPackageSize());
        temp.setName(String.valueOf(sCate.getResId()));
        temp.setRootPath(StoragePaths.getMvDir(context) + separator + sCate.getResId());
        temp.setGroupName(sGroup.getGroupName());
        temp.setNewTag(sCate.getSubscriptTypeNew() == 1);
        temp.setThumb(sCate.getV1PreviewUrl());
        if (!TextUtils.isEmpty(sCate.getChargeLevel())) {
            temp.setTinyType(Integer.parseInt(sCate.getChargeLevel()));
        } else {
            temp.setTinyType(1);
        }
        temp.setVideoResUrl(sCate.getVideoPreviewUrl());
        temp.setResImageNum(String.valueOf(sCate.getResImageNum()));
        temp.setVideoRatio(sCate.getVideoRatio());
        temp.setCategory(sCate.getCategory());

        return temp;
    }

    /**
     * Collects clones of the music beans whose subscript type is 1 and sets "Hot" as the group of
     * each clone. The input list itself is not changed.
     */
    public static List<MusicCateBean> cloneHotMusic(List<MusicCateBean> pMusics) {
        List<MusicCateBean> hotList = new ArrayList<>();
        for (MusicCateBean sMusic: pMusics) {
            if (sMusic.getSubscriptType() == 1) {
                MusicCateBean hotMusic = (MusicCateBean) sMusic.clone();
                hotMusic.setDefaultGroupName("Hot");
                hotList.add(hotMusic);
            }
        }
        return hotList;
    }

    /**
     * Synchronized because groupOrders is shared static state that the comparator reads while
     * sorting. The pinned group gets order 100000: "Hot" for a hot list and "For you" otherwise.
     * It therefore sorts first unless some template carries a larger order.
     */
    public static synchronized void sortTemplates(List<MvTemplate> pTemplates, boolean hotList) {
        groupOrders.clear();
        if (hotList) {
            groupOrders.put("Hot", 100000);
        } else {
            groupOrders.put("For you", 100000);
        }

        // Each group keeps its maximum order. For example, orders 3 and 7 in group A and 5 in
        // group B give A 7 and B 5, so A sorts ahead of B.
        for (MvTemplate sTemp : pTemplates) {
            String group = sTemp.getGroupName();
            if (!groupOrders.containsKey(group)) {
                groupOrders.put(group, sTemp.getOrder());
            } else if (sTemp.getOrder() > groupOrders.get(group)) {
                groupOrders.put(group, sTemp.getOrder());
            }
        }

        if (pTemplates != null && !pTemplates.isEmpty()) {
            // Collections.sort在同一组成员比较的时候会提出异常：Comparison method violates its general contract!
            try {
                // A contract violation is logged and not rethrown, so the caller continues with
                // the list as it stands.
                Collections.sort(pTemplates, new MvTemplateComparator());
            } catch (IllegalArgumentException e) {
                Log.e("MvSortUtil", "resourceSort templateList IllegalArgumentException: " + e);
            }
        }
    }

    /**
     * Loads the MV resource JSON saved in preferences. For each stored category whose resource id
     * matches a new template, it deletes the local files whose source URLs differ. A null parse
     * result or a missing group list ends the method with nothing deleted.
     */
    public static void compareLocalResources(Context context, List<MvTemplate> templates) {
        Log.e("MvSortUtil", "compareLocalResourceUrl");
        String json = (String) PrefsUtil.getPref(context, "sp_key_beat_mv_resource", "");
        NewResourceRepo.Body pBody = JsonUtils.fromJson(json, NewResourceRepo.Body.class);
        if (pBody == null) {
            return;
        }
        List<GroupBean> groups = pBody.getList();
        if (groups == null) {
            return;
        }
        for (GroupBean group : groups) {
            if (group == null) {
                continue;
            }
            List<CateBean> cates = group.getResourceList();
            for (CateBean cate : cates) {
                if (cate == null) {
                    continue;
                }
                List<MvTemplate> list = templates;
                for (MvTemplate temp : list) {
                    // Template ids come from String.valueOf of the resource id, so parseInt
                    // succeeds for them. An id in any other format throws here.
                    if (temp != null && cate.getResId() == Integer.parseInt(temp.getId())) {
                        // A changed package URL removes the downloaded package folder, named by
                        // the stored category's file name. If either URL is null, this check is
                        // skipped.
                        if (temp.getPackageUrl() != null && (cate.getPackageUrl() != null) &&
                                !temp.getPackageUrl().equals(cate.getPackageUrl())) {
                            Log.d("MvSortUtil", "compareLocalResourceUrl not equals and localUrl = " +
                                    cate.getPackageUrl() + ", serverUrl = " + temp.getPackageUrl());
                            String path = StoragePaths.getMvDir(context) + File.separator + cate.getFileName();
                            File file = new File(path);
                            if (file.exists() && isInsideDir(StoragePaths.getMvDir(context), file)) {
                                Log.d("MvSortUtil",  "compareLocalResourceUrl delete local source: " + path);
                                FileUtils.deleteRecursively(file);
                            }
                        }
                        // A changed preview image URL removes the cached thumbnail (.webp) and
                        // preview (.jpg) for that resource id. Both paths are built by plain
                        // concatenation of the MV directory and the cache directory constants.
                        if (temp.getThumb() != null && (cate.getV1PreviewUrl() != null) &&
                                !temp.getThumb().equals(cate.getV1PreviewUrl())) {
                            Log.d("MvSortUtil", "compare local resource IconUrl not equals and local" +
                                    " IconUrl = " + cate.getV1PreviewUrl() + ", server IconUrl = " + temp.getThumb());
                            String thumbnailPath = StoragePaths.getMvDir(context)
                                    + MvThumbnailCache.THUMBNAIL_DIR + cate.getResId() + ".webp";
                            String previewPath = StoragePaths.getMvDir(context)
                                    + MvThumbnailCache.PREVIEW_DIR + cate.getResId() + ".jpg";
                            File thumbnail = new File(thumbnailPath);
                            File preview = new File(previewPath);
                            if (thumbnail.exists()) {
                                Log.d("MvSortUtil", "compare IconUrl delete local thumbnail source: " + thumbnail);
                                FileUtils.deleteRecursively(thumbnail);
                            }
                            if (preview.exists()) {
                                Log.d("MvSortUtil", "compare IconUrl delete local preview source: " + preview);
                                FileUtils.deleteRecursively(preview);
                            }
                        }
                        // A changed video preview URL removes the cached video file in the video
                        // subfolder of the MV directory. MvCacheServerProxy derives that file's
                        // name from the old, stored URL.
                        if (temp.getVideoResUrl() != null
                                && (cate.getVideoPreviewUrl() != null)
                                && !temp.getVideoResUrl().equals(cate.getVideoPreviewUrl())) {
                            Log.d("MvSortUtil", "compare local resource video not equals and local" +
                                    " video url = " + cate.getVideoPreviewUrl() + ", server video url =" +
                                    " " + temp.getVideoResUrl());
                            String path = StoragePaths.getMvDir(context) + File.separator + "video";
                            String videoName = MvCacheServerProxy.INSTANCE.getVideoName(context,
                                    cate.getVideoPreviewUrl());
                            File video = new File(path, videoName);
                            if (video.exists() && isInsideDir(path, video)) {
                                Log.d("MvSortUtil", "compare video url delete local video source: "
                                        + video.getAbsolutePath());
                                FileUtils.deleteRecursively(video);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same cleanup to music, matching old and new beans by id. A changed package URL
     * removes the old entry in the music directory, named by file name. A changed icon URL removes
     * the thumbnail and preview cached under the MV directory, keyed by music id. Both lists must
     * be non-null.
     */
    public static void compareLocalMusicResources(Context context, List<MusicCateBean> oldMusics,
                                                  List<MusicCateBean> newMusics) {
        Log.e("MvSortUtil", "compareLocalResourceUrl");
        for (MusicCateBean music : oldMusics) {
            if (music == null) {
                continue;
            }
            for (MusicCateBean newMusic : newMusics) {
                if (newMusic != null && music.getId() == newMusic.getId()) {
                    if (newMusic.getPackageUrl() != null && (music.getPackageUrl() != null) &&
                            !newMusic.getPackageUrl().equals(music.getPackageUrl())) {
                        Log.d("MvSortUtil", "compareLocalResourceUrl not equals and localUrl = " +
                                music.getPackageUrl() + ", serverUrl = " + newMusic.getPackageUrl());
                        String path = StoragePaths.getMusicDir(context) + File.separator + music.getFileName();
                        File file = new File(path);
                        if (file.exists() && isInsideDir(StoragePaths.getMusicDir(context), file)) {
                            Log.d("MvSortUtil",  "compareLocalResourceUrl delete local source: " + path);
                            FileUtils.deleteRecursively(file);
                        }
                    }
                    if (newMusic.getIconUrl() != null && (music.getIconUrl() != null) &&
                            !newMusic.getIconUrl().equals(music.getIconUrl())) {
                        Log.d("MvSortUtil", "compare local resource IconUrl not equals and local" +
                                " IconUrl = " + music.getIconUrl() + ", server IconUrl = " + newMusic.getIconUrl());
                        String thumbnailPath = StoragePaths.getMvDir(context)
                                + MvThumbnailCache.THUMBNAIL_DIR + music.getId() + ".webp";
                        String previewPath = StoragePaths.getMvDir(context)
                                + MvThumbnailCache.PREVIEW_DIR + music.getId() + ".jpg";
                        File thumbnail = new File(thumbnailPath);
                        File preview = new File(previewPath);
                        if (thumbnail.exists()) {
                            Log.d("MvSortUtil", "compare IconUrl delete local thumbnail source: " + thumbnail);
                            FileUtils.deleteRecursively(thumbnail);
                        }
                        if (preview.exists()) {
                            Log.d("MvSortUtil", "compare IconUrl delete local preview source: " + preview);
                            FileUtils.deleteRecursively(preview);
                        }
                    }
                }
            }
        }
    }

}
