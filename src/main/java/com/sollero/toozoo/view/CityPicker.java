/*
 * Two linked scroll pickers choose a province and then a city from regional data read through
 * MenuDatabase, and the last choice is stored in a FileObjectStore. onFinishInflate finds both
 * pickers and attaches their listeners, so it must run before loadData, which fills the lists and
 * preselects the stored pair. City lists are keyed by a province's position in provinceCodes, not
 * by its code, so provinceNames, provinceCodes, cityNames and cityCodes must stay index-aligned. A
 * city of "不限" means the whole province, both in getSelectedText and in getSelectedCode.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sollero.toozoo.R;
import com.sollero.toozoo.entity.IndexPair;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.util.RegionNameUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CityPicker  extends LinearLayout {

	/**
	 * The last saved pair: startIndex holds a province code and endIndex a city code, as loadData
	 * and getSelectedCode use them.
	 */
	IndexPair selectedArea;
	FileObjectStore dataStore = new FileObjectStore(CityPicker.class.getSimpleName(),null);
	// 上一个选择的省
	int lastProvinceIndex = -1;
	// 上一个选择的市
	int lastCityIndex = -1;

	/**
	 * Both start at 0, so when no stored match exists the first province and its first entry,
	 * "不限", are chosen.
	 */
	private int provinceIndex = 0  //当前所选省的索引
	, cityIndex = 0; //当前所选城市的索引
	
	ScrollerNumberPicker provincePicker;
	ScrollerNumberPicker cityPicker;

	private Context context;
	
	
	/**
	 * 省名称
	 */
	private ArrayList provinceNames = new ArrayList();
	/**
	 * 省级行政区代码数组
	 */
    ArrayList<Integer> provinceCodes = new ArrayList<Integer>();
	
	/**
	 * 市名称数组
	 */
	HashMap<Integer, ArrayList> cityNames = new HashMap<Integer, ArrayList>();
	/**
	 * 市级行政区代码数组
	 */
	HashMap<Integer, ArrayList<Integer>> cityCodes = new HashMap<Integer, ArrayList<Integer>>();
	
	/**
	 * 当前完整的选择文字省--市
	 */
	private String selectedText;
	
	/**
	 * 当前所选省级行政区代码
	 */
	int selectedProvinceCode;
	
	/**
	 * 当前所选城市代码
	 */
	int selectedCityCode;
	
	OnSelectChangeListener listener;
	
	Handler handler = new CityPickerHandler(this);
	
	public CityPicker(Context context) {
		super(context);
		this.context = context;

	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Lists are appended to and never cleared here, so each call adds entries after any that are
	 * already present.
	 */
	public void loadData(boolean hasAllProvices){
	    selectedArea = (IndexPair)dataStore.load();
		MenuDatabase db = MenuDatabase.getInstance(context);
		// Top-level entries: each key is used as a province code and each value as its name.
		SparseArray provinceDatas = db.getChildren(1, 0);
		
		if (hasAllProvices) {
		  // 加入“不限”省份，其城市列表只有“不限”
		  provinceNames.add("不限");
		  // The "不限" province takes index 0 and code 0, and its city list holds only "不限" with
		  // code 0.
		  provinceCodes.add(0);
	    ArrayList cityDisplays = new ArrayList();
	    ArrayList cityCodes = new ArrayList();
		  cityCodes.add(0);
		  cityDisplays.add("不限");
		  cityNames.put(0, cityDisplays);
		    this.cityCodes.put(0, cityCodes);
		}
		
		// 预留海外的位置，遍历时再填入实际数据
		provinceNames.add("海外");
    // This placeholder sits at index 1 when hasAllProvices is true, otherwise at index 0; size()-1
    // points at that slot.
    provinceCodes.add(0);
    ArrayList cityDisplays = new ArrayList();
    ArrayList cityCodes = new ArrayList();
    cityCodes.add(0);
    cityDisplays.add("不限");
		cityNames.put(provinceCodes.size() - 1, cityDisplays);
    this.cityCodes.put(provinceCodes.size() - 1, cityCodes);
		
    
    //遍历一级代码，建立二级地域信息数据
    for (int j = 0; j < provinceDatas.size(); j++) {
		  SparseArray cDatas = db.getChildren(provinceDatas.keyAt(j), 0);
      ArrayList  tempCityDisplays = new ArrayList();
      ArrayList  tempCityCodes = new ArrayList();
      // Every city list starts with "不限" and code 0, so city index 0 always means the whole
      // province.
      tempCityCodes.add(0);
      tempCityDisplays.add("不限");
      
      for (int i = 0; i < cDatas.size(); i++) {
        // For the five listed province keys, only the four listed city keys have their suffix
        // stripped; in every other province, all city names are stripped.
        if (provinceDatas.keyAt(j) == 65536 || 
            provinceDatas.keyAt(j) == 131072 || 
            provinceDatas.keyAt(j) == 589824 ||
            provinceDatas.keyAt(j) == 1441792 ||
            provinceDatas.keyAt(j) == 2097152) {
            
          // 这些省级代码下，只有指定的城市代码去掉后缀
          if (cDatas.keyAt(i) == 1450240 || 
              cDatas.keyAt(i) == 1450496 ||
              cDatas.keyAt(i) == 1450752 ||
              cDatas.keyAt(i) == 1451008) {
            tempCityDisplays.add(RegionNameUtil.stripAdminSuffix((String)cDatas.valueAt(i)));
          } else {
            // 其他城市，保持原样
            tempCityDisplays.add((String)cDatas.valueAt(i));
          }
        } else {
          // 其他省份的城市名称去掉后缀
          tempCityDisplays.add(RegionNameUtil.stripAdminSuffix((String)cDatas.valueAt(i)));
        }
        // The code is added in the same step as the name, so the name and code lists stay
        // index-aligned.
        tempCityCodes.add(cDatas.keyAt(i));
      }
      
      //处理海外数据
      if(((String) provinceDatas.valueAt(j)).equals("海外")) {
        // 如果设置了包含不限，那么就从第二个开始放置海外，否则从第一个开始放置。
        if (hasAllProvices) {
          // The row named "海外" fills the reserved slot instead of adding a new entry, and its
          // displayed name stays the literal "海外" added earlier.
          provinceCodes.set(1, provinceDatas.keyAt(j));
          cityNames.put(1, tempCityDisplays);
          this.cityCodes.put(1, tempCityCodes);
          //如果之前所选的是海外，更新省索引
          if (selectedArea != null && selectedArea.startIndex == provinceDatas.keyAt(j))
            provinceIndex = 1;
        } else {
          provinceCodes.set(0, provinceDatas.keyAt(j));
          cityNames.put(0, tempCityDisplays);
          this.cityCodes.put(0, tempCityCodes);
          //如果之前所选的是海外，更新省索引
          if (selectedArea != null && selectedArea.startIndex == provinceDatas.keyAt(j))
            provinceIndex = 0;
        }
      } else {
        // 处理省级单位
      provinceNames.add(RegionNameUtil.stripProvinceSuffix((String) provinceDatas.valueAt(j)));
      // Name and code were just appended together, so size()-1 is this province's index in both
      // city maps.
      provinceCodes.add(provinceDatas.keyAt(j));
      cityNames.put(provinceCodes.size() - 1, tempCityDisplays);
      this.cityCodes.put(provinceCodes.size() - 1, tempCityCodes);

        // 处理之前查找省级行政区，如果命中，省级行政区索引切换到当前索引
        if (selectedArea != null && selectedArea.startIndex == provinceDatas.keyAt(j)) {
          // Example: if the stored province code is found at position 5, provinceIndex becomes 5.
          provinceIndex = provinceCodes.size() - 1;
        }
      }
    }

		//绑定省级行政区域数据
		provincePicker.setData(provinceNames);
		provincePicker.setDefault(provinceIndex);
		
		//绑定城市级行政区域数据
	  if (cityNames != null && !cityNames.isEmpty()) {
	    cityPicker.setData(cityNames.get(provinceIndex));
	    // Searches the chosen province's code list for the stored city code. For example, codes
	    // [0, c1, C] with stored C give cityIndex 2. With no match, cityIndex keeps its current
	    // value, which is 0 on a first call.
	    for (int i = 0; i < ((ArrayList)this.cityCodes.get(provinceIndex)).size(); i++) {
	      if (selectedArea != null && selectedArea.endIndex == (Integer)((ArrayList)this.cityCodes.get(provinceIndex)).get(i)) {
	        cityIndex = i;
	        break;
	      }
      }
      
    }
		cityPicker.setDefault(cityIndex);
		// Seeds the code fields from the preselected positions.
		selectedProvinceCode = provinceCodes.get(provinceIndex);
		selectedCityCode = (Integer)((ArrayList)this.cityCodes.get(provinceIndex)).get(cityIndex);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(
				R.layout.city_picker, this);

		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.cityPicker);
		
		provincePicker.setOnSelectListener(new ProvinceSelectListener(this));

        cityPicker.setOnSelectListener(new CitySelectListener(this));

	}

	/**
	 * 返回当前选中的行政区
     */
	public String getSelectedText() {
    if (cityPicker.getSelectedText().equals("不限")) {
      selectedText = provincePicker.getSelectedText();
    } else {
      // Example: province "A" with city "B" gives "A·B"; city "不限" gives just "A".
      selectedText = provincePicker.getSelectedText() + "·" + cityPicker.getSelectedText();
    }

    return selectedText;
	}

    /**
     * 返回当前选择的行政区代码
     */
	public int getSelectedCode() {
	  // 缓存当前所选区域代码
	  IndexPair indexPair = new IndexPair();
	  indexPair.startIndex = selectedProvinceCode;
	  indexPair.endIndex = selectedCityCode;
	  // Every call saves the pair, and loadData reads it back to preselect next time.
	  dataStore.save(indexPair);
	  
	  int selectedText;
	  // Returns the province code when the city is "不限", otherwise the city code.
	  if (cityPicker.getSelectedText().equals("不限")) {
      selectedText = selectedProvinceCode;
    } else {
      selectedText = selectedCityCode;
    }

    return selectedText;
	}
	
	public static interface OnSelectChangeListener {
		
		 void onCitySelected(boolean citySelected);
		 
	}
}
