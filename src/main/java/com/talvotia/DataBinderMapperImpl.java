/*
 * Maps layout resource ids to data-binding classes for four title-bar layouts, and maps in reverse
 * from view tags and variable ids. getDataBinder first turns a layout id into a local constant
 * through layoutIds, then requires the root view's tag to equal that layout's "layout/<name>_0"
 * string before it constructs the binding. getLayoutId turns a tag back into a layout id through
 * TagLayoutMap, and convertBrIdToString looks up variable names in BindingVariables.
 * collectDependencies returns two more mappers, from the base-adapter library and the
 * grouped-adapter package, to be used alongside this one.
 */
package com.talvotia;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.title.binding.ViewTitleBindingImpl;
import app.title.binding.ViewTitleMiddletextBindingImpl;
import app.title.binding.TitleRightTextBinding;
import app.title.binding.ViewTitleRightimgBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 stands
   * for "not a layout of this mapper".
   */
  private static final int titleLayout = 1;

  private static final int titleMiddleTextLayout = 2;

  private static final int titleRightImgLayout = 3;

  private static final int titleRightTextLayout = 4;

  /**
   * Holds the four layouts filled in by the static block below, keyed by R.layout id.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(4);

  static {
    layoutIds.put(R.layout.view_title, titleLayout);
    layoutIds.put(R.layout.view_title_middletext, titleMiddleTextLayout);
    layoutIds.put(R.layout.view_title_rightimg, titleRightImgLayout);
    layoutIds.put(R.layout.view_title_righttext, titleRightTextLayout);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.grouped.groupedadapter.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BindingVariables.idToVariableName.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An unknown layout id yields 0 and falls through to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag is an error, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  titleLayout: {
          // The tag must match exactly: a view_title root tagged "layout/view_title_0" gets a
          // ViewTitleBindingImpl, and any other tag throws.
          if ("layout/view_title_0".equals(tag)) {
            return new ViewTitleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_title is invalid. Received: " + tag);
        }
        case  titleMiddleTextLayout: {
          if ("layout/view_title_middletext_0".equals(tag)) {
            return new ViewTitleMiddletextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_title_middletext is invalid. Received: " + tag);
        }
        case  titleRightImgLayout: {
          if ("layout/view_title_rightimg_0".equals(tag)) {
            return new ViewTitleRightimgBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_title_rightimg is invalid. Received: " + tag);
        }
        case  titleRightTextLayout: {
          if ("layout/view_title_righttext_0".equals(tag)) {
            return new TitleRightTextBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_title_righttext is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper does not handle the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    // This variant never builds a binding: it returns null for a null or empty array, an unknown
    // layout, or a tagged first view, and throws only when the layout is known and the first view
    // has no tag.
    if(views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {return null;}
    throw new RuntimeException("view must have a tag");
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // For example "layout/view_title_middletext_0" gives R.layout.view_title_middletext; tags not
    // in the map give 0.
    final Integer tmpVal = TagLayoutMap.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class BindingVariables {
    /**
     * Ids 0 to 5 map to names, with 0 as "_all"; any other id gives null from SparseArray.get.
     */
    public static final SparseArray<String> idToVariableName = new SparseArray<String>(6);
    static {
      idToVariableName.put(0, "_all");
      idToVariableName.put(1, "leftImgId");
      idToVariableName.put(2, "rightTextEnable");
      idToVariableName.put(3, "titleBean");
      idToVariableName.put(4, "titleRightImgBean");
      idToVariableName.put(5, "titleRightTextBean");
    }

    private BindingVariables() {}
  }

  public static class TagLayoutMap {
    /**
     * Keys must match the tag strings that getDataBinder checks, or a layout found here cannot be
     * bound there.
     */
    public static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(4);
    static {
      tagToLayoutId.put("layout/view_title_0", R.layout.view_title);
      tagToLayoutId.put("layout/view_title_middletext_0", R.layout.view_title_middletext);
      tagToLayoutId.put("layout/view_title_rightimg_0", R.layout.view_title_rightimg);
      tagToLayoutId.put("layout/view_title_righttext_0", R.layout.view_title_righttext);
    }

    private TagLayoutMap() {}
  }
}
