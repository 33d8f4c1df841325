/*
 * Shows the user's saved stories in a three-column grid and handles deleting several of them at
 * once. Stories come from the Room StoryDao. loadStories drops rows whose video file is gone, and
 * while the sp_key_trans_story2db flag is unset it imports each story folder under MyStoryPaths
 * that holds a _thumb.jpg file, then sets the flag. The host MyStoryActivity drives selection
 * through setSelection, refreshList, updateAdapter and reset. The delete button opens a
 * ConfirmDialog whose listener method, deleteSelected, removes database rows, effect images,
 * folders and videos, and then calls the activity's exitDeleteMode.
 */
package com.cydelor.storyart.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydelor.common.utils.FileUtil;
import com.cydelor.mvengine.bean.AnimationInfo;
import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.storyart.adapter.MyStoryRecyclerViewAdapter;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.common.dialog.ConfirmDialog;
import com.cydelor.storyart.common.net.CommonUtils;
import com.cydelor.storyart.config.file.ConfigFileReader;
import com.cydelor.storyart.media.FileUtils;
import com.cydelor.storyart.media.IoUtils;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.room.AppDataBase;
import com.cydelor.storyart.room.StoryDao;
import com.cydelor.storyart.room.StoryEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import music.video.slideshow.maker.R;

public class MyStoryFragment extends Fragment implements View.OnClickListener, ConfirmDialog.Listener {

	private MyStoryRecyclerViewAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private List<StoryEntity> mStories = new ArrayList<>();
	private RelativeLayout mEmptyView;
	private ImageView mPreviewView;
	private TextView mAddButton;
	private TextView mDeleteButton;
	/**
	 * Maps adapter positions to selection flags and is set by setSelection; deleting uses only its
	 * keys. It is the caller's own map rather than a copy, so clearing it in reset also clears the
	 * caller's map.
	 */
	private HashMap<Integer, Boolean> mSelectedMap;
	/**
	 * Created on the first loadStories call; until then, removeMissing and deleteSelected skip
	 * their database deletes.
	 */
	private  StoryDao  storyDao = null;
	/**
	 * Extra file paths to delete after the selected stories, copied in by setSelection.
	 */
	private List<String> mSelectedPaths = new ArrayList<>();

	/**
	 * Label parts for the delete button, resolved once in onCreate and combined by setSelection.
	 */
	private String deleteText = null;
	private String videoText = null;
	private String videosText = null;

	private void initViews(View view) {
		mPreviewView = view.findViewById(R.id.my_story_preview);
		mEmptyView = view.findViewById(R.id.my_story_empty_view);
		mAddButton = view.findViewById(R.id.my_story_add_btn);
		mRecyclerView = view.findViewById(R.id.my_story_recyclerview);
		mDeleteButton = view.findViewById(R.id.delete_btn);

		mEmptyView.setOnClickListener(this);
		mAddButton.setOnClickListener(this);
		mPreviewView.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
	}

	/**
	 * The fragment must be attached to a MyStoryActivity; any other host throws
	 * ClassCastException, and a detached fragment gets null.
	 */
	private MyStoryActivity getMyStoryActivity() {
		return (MyStoryActivity) getActivity();
	}
	/**
	 * Replaces mStories with every DAO row and then prunes rows whose video is missing. Because
	 * this assigns a new list, callers must hand mStories to the adapter again afterwards.
	 */
	public void loadStories(Context context){
		if(storyDao == null){
			storyDao =   AppDataBase.Companion.getInstance(context.getApplicationContext()).getStoryDao();
		}
		mStories = storyDao.getAll();
		removeMissing(mStories);
		AppConfig appConfig = AppConfig.getInstance();
		boolean needTrans = appConfig.getBooleanDefault("sp_key_trans_story2db", false);
		// The folder import runs only while the flag is false; once the flag is set, later calls
		// read the database alone.
		if(!needTrans){
			File destFile = new File(MyStoryPaths.getBasePath());
			// Each thumbnail file marks one story folder, and that folder's name is the story's
			// timestamp, optionally prefixed with newtemp_.
			File[] sortStoryFile = IoUtils.listFiles(destFile, "_thumb.jpg");

			// The TreeMap orders folder names newest first through NewtempNameComparator. Names
			// that are equal after the prefix is stripped collapse into one entry, and a name that
			// is not numeric makes the comparator throw NumberFormatException.
			Map<String, File> videoGroupMap = new TreeMap<>(new NewtempNameComparator(this));

			int count = sortStoryFile.length;

			// Iterating backwards means that when two thumbnails share a folder, the one earlier
			// in the array is put last and is the one kept.
			for (int i = count - 1; i >= 0; i--) {
				if (sortStoryFile[i] != null) {
					// The key is the last path segment of the thumbnail's parent; for example,
					// .../my_story/newtemp_42/a_thumb.jpg gives the key newtemp_42.
					videoGroupMap.put(sortStoryFile[i].getParent().substring(sortStoryFile[i].getParent().lastIndexOf("/") + 1), sortStoryFile[i]);
				}
			}

			Set<String> videoGroupSet = videoGroupMap.keySet();
			for (String group : videoGroupSet) {

				File templateThumbFile = videoGroupMap.get(group);
				if (templateThumbFile == null || templateThumbFile.getParent() == null) {
					continue;
				}
				String timeStamp = templateThumbFile.getParentFile().getName();
				boolean checked = true;
				// A newtemp_ prefix marks the story as unchecked and is stripped before parsing.
				// So a folder named newtemp_42 stores timestamp 42 with checked false, while a
				// folder named 42 stores 42 with checked true.
				if (timeStamp.startsWith("newtemp_")) {
					checked = false;
					timeStamp = timeStamp.substring(8);
				}
				StoryEntity storyEntity = new StoryEntity();
				storyEntity.path = templateThumbFile.getParent();
				storyEntity.shortcutImagePath = templateThumbFile.getAbsolutePath();
				storyEntity.setTimestamp(Long.parseLong(timeStamp));
				storyEntity.setChecked(checked);
				storyDao.insert(storyEntity);
			}
			videoGroupMap.clear();
			appConfig.putBooleanValue("sp_key_trans_story2db", true);
			// Reloaded so that mStories includes the rows just inserted.
			mStories = storyDao.getAll();
		}

	}

	/**
	 * With no stories this does nothing. Otherwise it shows the delete button, gives the adapter
	 * the list with selection turned on, and turns off the host's scan scrolling.
	 */
	public void refreshList() {
		if (mStories == null || mStories.isEmpty()) {
			return;
		}
		if (mDeleteButton != null) {
			mDeleteButton.setVisibility(View.VISIBLE);
		}

		if (mAdapter != null) {
			mAdapter.setItemsWithSelection(true, mStories);
		}
		getMyStoryActivity().setScanScrollEnabled(false);
	}

	public List<StoryEntity> getStories() {
		return mStories;
	}

	public HashMap<Integer, Boolean> getSelectedMap() {
		return mSelectedMap;
	}

	/**
	 * False until onCreateView has created the adapter.
	 */
	public boolean isSelectionMode() {
		return null != mAdapter && mAdapter.isSelectionMode();
	}

	/**
	 * The MobileDispatcher call reports the clicked view before the switch runs. The empty view
	 * and preview are also registered with this listener, but they match no case and do nothing.
	 */
	public void onClick(View v) {
		List<Object> params = new ArrayList<>();
		params.add(v);
		MobileDispatcher.monitorListener(params, "com/cydelor/storyart/app/MyStoryFragment", "onClick", "onClick(Landroid/view/View;)V");
		switch(v.getId()) {
			case R.id.delete_btn:
				// The dialog opens only when at least one position is selected.
				if(mSelectedMap != null && !mSelectedMap.isEmpty()) {
					ConfirmDialog dialog = ConfirmDialog.newInstance(this.getResources().getString(R.string.mv_str_determin_delete), 264, 160);
					dialog.show(this.getActivity().getSupportFragmentManager(), "delete");
					// deleteSelected and onDialogCancel are reached through this listener.
					dialog.setListener(this);
					EventReporter.logEvent(this.getContext(), "myVideo_delete_click");
				}
				break;
			case R.id.my_story_add_btn:
				Intent intent = new Intent(this.getActivity(), MainActivity.class);
				intent.addFlags(603979776);
				this.startActivity(intent);
				break;
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.deleteText = this.getActivity().getResources().getString(R.string.mv_str_delete);
		this.videoText = this.getActivity().getResources().getString(R.string.mv_str_video);
		this.videosText = this.getActivity().getResources().getString(R.string.mv_str_videos);
	}

	/**
	 * mStories should already be loaded, because the empty view and the delete button alpha are
	 * chosen from it here. The adapter receives that same list instance, and the preview view is
	 * always hidden.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mystory, container, false);
		this.initViews(view);
		this.mPreviewView.setVisibility(View.GONE);
		if(!this.mStories.isEmpty()) {
			this.getMyStoryActivity().setDeleteButtonAlpha(1.0F);
			this.mEmptyView.setVisibility(View.GONE);
		} else {
			this.getMyStoryActivity().setDeleteButtonAlpha(0.3F);
			this.mEmptyView.setVisibility(View.VISIBLE);
		}
		this.mAdapter = new MyStoryRecyclerViewAdapter(this.getActivity(), this, this.mStories, this.mRecyclerView);
		GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 3);
		this.mRecyclerView.setLayoutManager(layoutManager);
		this.mRecyclerView.setAdapter(this.mAdapter);
		return view;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onResume() {
		super.onResume();
		EventReporter.logEvent(this.getContext(), "myVideo_onresume");
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Reloads from the database. The empty view and the delete button alpha are updated only once
	 * the views exist, and the adapter is given the new list with selection turned off.
	 */
	public void reload(Context context) {
		this.loadStories(context);

		if(!this.mStories.isEmpty() && this.mEmptyView != null && this.mPreviewView != null) {
			this.getMyStoryActivity().setDeleteButtonAlpha(1.0F);
			this.mEmptyView.setVisibility(View.GONE);
		} else if(this.mStories.isEmpty() && this.mEmptyView != null && this.mPreviewView != null) {
			this.getMyStoryActivity().setDeleteButtonAlpha(0.3F);
			this.mEmptyView.setVisibility(View.VISIBLE);
		}

		if(this.mAdapter != null) {
			this.mAdapter.setItemsWithSelection(false, this.mStories);
		}

	}

	/**
	 * Leaves selection. It hides the delete button, clears the shared selection map and restores
	 * the button's default text, background and dimmed color. It then reloads the stories and
	 * turns scan scrolling back on in the host.
	 */
	public void reset(Context context) {
		if(this.mDeleteButton != null) {
			this.mDeleteButton.setVisibility(View.INVISIBLE);
		}

		if(this.mSelectedMap != null) {
			this.mSelectedMap.clear();
			this.mDeleteButton.setText(R.string.my_story_delete_default_string);
			this.mDeleteButton.setBackgroundResource(R.drawable.undelete_video_btn_bg);
			this.mDeleteButton.setTextColor(Color.parseColor("#80FFFFFF"));
		}

		this.reload(context);
		this.getMyStoryActivity().setScanScrollEnabled(true);
	}

	/**
	 * Keeps the caller's map by reference but copies the paths. The button takes the active look
	 * only when at least one entry is selected.
	 */
	public void setSelection(HashMap<Integer, Boolean> selectedMap, List<String> selectedPath) {
		this.mSelectedMap = selectedMap;
		this.mSelectedPaths.clear();
		this.mSelectedPaths.addAll(selectedPath);
		if(selectedMap.size() > 0) {
			this.mDeleteButton.setBackgroundResource(R.drawable.myvideo_delete_btn_bg_22_selector);
			this.mDeleteButton.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			this.mDeleteButton.setBackgroundResource(R.drawable.undelete_video_btn_bg);
			this.mDeleteButton.setTextColor(Color.parseColor("#80FFFFFF"));
		}

		// The plural word is used only when more than one entry is selected, so the label reads
		// deleteText, the count, then videosText for 2 entries and videoText for 0 or 1.
		this.mDeleteButton.setText(deleteText + " " + String.valueOf(selectedMap.size() + " " + (selectedMap.size() > 1?videosText:videoText)));
	}

	/**
	 * Removes each row whose cate has a null or missing video path from three places: the DAO
	 * (when it exists), the disk (the directory containing its path), and the list itself. The
	 * iterator's remove keeps the loop valid while entries are deleted.
	 */
	private void removeMissing(List<StoryEntity> list) {

		Iterator<StoryEntity> lit = list.iterator();
		while (lit.hasNext()) {
			StoryEntity element = lit.next();
			// A row imported from a story folder has no cate, so no video to check.
			if (element.getCate() == null || (element.getCate().getVideoPath() != null && FileUtils.fileExists(element.getCate().getVideoPath()))) {
				continue;
			}
			if(storyDao != null){
				storyDao.delete(element.getPath());
			}

			FileUtils.deleteRecursively(new File(element.getPath()).getParentFile());
			lit.remove();
		}
	}

	@Override
	public void deleteSelected() {
		// Every key in mSelectedMap must be a valid index into mStories, or get throws
		// IndexOutOfBoundsException. mStories itself is not changed here.
		List<Integer> positions = new ArrayList<>();
		Iterator entryIterator = this.mSelectedMap.entrySet().iterator();

		while(entryIterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = (Map.Entry)entryIterator.next();
			positions.add(entry.getKey());
		}

		// Sorted ascending so that the reverse loop visits positions such as {5, 0, 2} in the
		// order 5, 2, 0.
		Collections.sort(positions);

		for(int index = positions.size() - 1; index >= 0; --index) {
			int position = positions.get(index).intValue();
			StoryEntity storyEntity = mStories.get(position);
			if(storyDao != null){
				storyDao.delete(storyEntity.getPath());
			}
			// Only JsonSyntaxException is caught. Malformed config JSON is printed, and the folder
			// and video deletion below still run.
			try {
				String jsonStr = ConfigFileReader.readConfig(storyEntity.getPath());
				Gson gson = new Gson();
				AnimationInfo animationInfo = gson.fromJson(jsonStr, AnimationInfo.class);
				if(animationInfo != null) {
					List elements = animationInfo.getElements();
					if(elements != null) {
						Iterator elementIterator = elements.iterator();

						while(elementIterator.hasNext()) {
							StaticElement element = (StaticElement)elementIterator.next();
							// Only elements that pass valideEffectImage have their local effect
							// image deleted.
							if(element.valideEffectImage()) {
								FileUtils.deleteRecursively(new File(element.getLocalImageEffectPath()));
							}
						}
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			File storyFile = new File(storyEntity.getPath());
			// A path that names a directory is deleted itself; for a file path, the folder
			// containing it is deleted.
			FileUtils.deleteRecursively(storyFile.isDirectory() ? storyFile : storyFile.getParentFile());
			// The video is deleted through CommonUtils with the host activity, but only when a
			// cate exists and its video file is present.
			if(storyEntity.getCate() != null && new File(storyEntity.getCate().getVideoPath()).exists()) {
				String[] arrayOfString = new String[]{storyEntity.getCate().getVideoPath()};
				CommonUtils.deleteVideos(this.getMyStoryActivity(), arrayOfString);
			}
		}

		if(this.mSelectedPaths.size() > 0) {

			for(int i = 0; i < this.mSelectedPaths.size(); ++i) {
				String selectedPath = this.mSelectedPaths.get(i);
				// Skips empty paths, paths that begin with music, and the literal None.
				if(!TextUtils.isEmpty(selectedPath) && !selectedPath.startsWith("music") && !"None".equals(selectedPath)) {
					FileUtil.deleteFile(selectedPath);
				}
			}
		}
		this.getMyStoryActivity().exitDeleteMode();
	}

	/**
	 * Cancelling the dialog deletes nothing and leaves the selection as it was.
	 */
	@Override
	public void onDialogCancel() {

	}

	/**
	 * Passes selection mode and the selected map to the adapter; the call is ignored before
	 * onCreateView has created it.
	 */
	public void updateAdapter(boolean selectionMode, HashMap<Integer, Boolean> selectedMap) {
		if(this.mAdapter != null) {
			this.mAdapter.setSelectionState(selectionMode, selectedMap);
		}

	}
}
