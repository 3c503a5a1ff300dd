/*
 * Lets the user pick a province, a city and, unless hidden, a county from three chained spinners,
 * or tick a current-location row instead, and returns the chosen Regions to the caller as an
 * activity result. onCreate turns the name extras into Regions through MenuDatabase. initViews
 * wires the views and sets the texts from the "Activity" extra. setupSpinners fills the lists and
 * restores any stored choice. The same "Activity" extra decides whether each list carries an extra
 * "不限" entry, which shifts every spinner position by one more. The row click toggles `checked`,
 * and finish then resolves regions from the saved* name fields instead of the spinners.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.RegionAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.model.Region;
import com.sollero.toozoo.localdata.MenuDatabase;

public class LexiconLocatinActivity extends AnalyticsActivity implements View.OnClickListener{

    private TextView titleText;
    private TextView hintText;

    Spinner provinceSpinner;
    Spinner citySpinner;
    Spinner countySpinner;

    RegionAdapter provinceAdapter;
    RegionAdapter cityAdapter;
    RegionAdapter countyAdapter;

    Region provinceRegion;
    Region cityRegion;
    Region countyRegion;

    TextView currentLocationText;
    /**
     * Read from the "Level" extra; -1 means the caller gave none, which keeps all three spinners
     * visible.
     */
    private int level = -1;

    /**
     * Names looked up again on finish when the current-location row is ticked, in the same
     * province, city, district chain as onCreate.
     */
    String savedProvince;
    String savedCity;
    String savedDistrict;

    /**
     * Toggled by each click on locationLayout; resetSelection reads it to choose between clearing
     * all three spinners and reopening only the province one.
     */
    private Boolean checked = false;
    private boolean autoSelect = true;

    /**
     * True for HomeTown and Residence. It makes stored indexes map to spinner position index + 2,
     * against index + 1 without the "不限" entry.
     */
    boolean includeUnlimited;

    boolean loaded = true;
    boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lexicon_location);
        // The incoming extras are region names, not Regions. Each one is looked up by name under
        // its parent's id, and provinces sit under parent 1.
        String provinceStr = (String) getIntent().getSerializableExtra("prov");
        String cityStr = (String) getIntent().getSerializableExtra("city");
        String districtStr = (String) getIntent().getSerializableExtra("district");
        
        MenuDatabase cityDatabase = MenuDatabase.getInstance();

        // Order matters: the city is searched under the resolved province's id and the county
        // under the city's id, so each lookup needs the one before it. A missing extra leaves a
        // bare Region at that level.
        if (provinceStr != null){
            provinceRegion = cityDatabase.findRegion(provinceStr, 1);
        }else{
            provinceRegion = new Region();
        }
        if (cityStr != null){
            cityRegion = cityDatabase.findRegion(cityStr, provinceRegion.getId());
        }else{
            cityRegion = new Region();
        }
        if (districtStr != null){
            countyRegion = cityDatabase.findRegion(districtStr, cityRegion.getId());
        }else{
            countyRegion = new Region();
        }

        // initViews must run first, since setupSpinners uses the spinner fields it assigns.
        initViews();
        setupSpinners();
    }

    private void initViews(){
        titleText = (TextView)findViewById(R.id.newtitleText);
        hintText = (TextView)findViewById(R.id.pmorpt);

        provinceSpinner = (Spinner) findViewById(R.id.province_spinner);
        citySpinner = (Spinner) findViewById(R.id.city_spinner);
        countySpinner = (Spinner) findViewById(R.id.county_spinner);

        currentLocationText = (TextView) findViewById(R.id.currentLocation);
        loadProvinces();

        // An empty "location" extra, or one equal to the current-location text, shows the
        // cityuncheck image; any other value shows noselect.
        String deftext= getIntent().getStringExtra("location");
        if(!TextUtils.isEmpty(deftext)){
            if(deftext.equals(currentLocationText.getText().toString())){
            	ImageView checkbox = (ImageView)findViewById(R.id.select);
            	checkbox.setImageResource(R.drawable.cityuncheck);
            }else{
            	ImageView checkbox = (ImageView)findViewById(R.id.select);
            	checkbox.setImageResource(R.drawable.noselect);
            }
        }else{
        	ImageView checkbox = (ImageView)findViewById(R.id.select);
        	checkbox.setImageResource(R.drawable.cityuncheck);
        }
        
        findViewById(R.id.locationLayout).setOnClickListener(this);
        
        String Activity=getIntent().getStringExtra("Activity");
        level = getIntent().getIntExtra("Level", -1);
        
        // Levels 0 to 2 hide the county spinner, so only province and city can be picked.
        if(level != -1) {
        	//频道--->>地区
        	if (level < 3)
        	countySpinner.setVisibility(View.GONE);
        }
        
        // RegFinish and HomeTown show the same title and hint; an absent or unknown value falls
        // back to the entry wording.
        if (Activity != null && Activity.equals("RegFinish")){
			titleText.setText("家乡所属区域");
			hintText.setText("选择家乡所属省市");
		}else if (Activity != null && Activity.equals("HomeTown")){
			titleText.setText("家乡所属区域");
			hintText.setText("选择家乡所属省市");
		}else if (Activity != null && Activity.equals("Residence")){
			titleText.setText("居住地所属区域");
			hintText.setText("选择居住地所属省市");
		}else{
			titleText.setText("词条所属区域");
			hintText.setText("选择词条所属省市");
		}
        
        findViewById(R.id.finish).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void loadProvinces(){
        // ProvinceCallback is given this activity so the reply can reach it.
        Transfer provinceRequest = new Transfer(10005, new ProvinceCallback(LexiconLocatinActivity.this));
        RequestSender.send(provinceRequest);

        provinceSpinner.getItemAtPosition(1);
    }


    /**
     * Checked clears all three region ids to -1, moves every spinner to position 0 and disables
     * them all. Unchecked clears only the province id and enables just the province spinner.
     * Either way the province id is no longer above 0, so finish only succeeds if a new province
     * is chosen or the checked path resolves one.
     */
    private void resetSelection(){
        if (checked){
        		ImageView checkboxlt = (ImageView)findViewById(R.id.select);
            	Drawable iconCheck = getResources().getDrawable(R.drawable.citycheck);
        		checkboxlt.setImageDrawable(iconCheck);
        		
        		// 去除保存的信息，置为未选择状态
        		provinceRegion.setId(-1);
        		cityRegion.setId(-1);
        		countyRegion.setId(-1);
        		provinceSpinner.setSelection(0);
        		citySpinner.setSelection(0);
        		countySpinner.setSelection(0);
        		
	            provinceSpinner.setEnabled(false);
	            citySpinner.setEnabled(false);
	            countySpinner.setEnabled(false);
        }else {
        	ImageView checkboxlt = (ImageView)findViewById(R.id.select);
        	Drawable iconUncheck = getResources().getDrawable(R.drawable.cityuncheck);
    		checkboxlt.setImageDrawable(iconUncheck);
        		
        		// 去除保存的信息，置为未选择状态
        		provinceRegion.setId(-1);
        		provinceSpinner.setSelection(0);
	            provinceSpinner.setEnabled(true);
	            citySpinner.setEnabled(false);
	            countySpinner.setEnabled(false);
        } 
        
    }

    private void setupSpinners(){
        MenuDatabase cityDatabase = MenuDatabase.getInstance();
        provinceAdapter = new RegionAdapter(this);
        provinceSpinner.setAdapter(provinceAdapter);

        cityAdapter = new RegionAdapter(this);
        citySpinner.setAdapter(cityAdapter);

        countyAdapter = new RegionAdapter(this);
        countySpinner.setAdapter(countyAdapter);

        String Activity=getIntent().getStringExtra("Activity");
        if (Activity != null && Activity.equals("HomeTown")){
            // The second setRegions flag is always set together with includeUnlimited, so the
            // adapter and the position offsets below agree.
            provinceAdapter.setRegions(cityDatabase.getRegions(1), true,false);
            includeUnlimited = true;
        }else if (Activity != null && Activity.equals("RegFinish")){
            provinceAdapter.setRegions(cityDatabase.getRegions(1), false,false);
            includeUnlimited = false;
        }else if (Activity != null && Activity.equals("Residence")){
            provinceAdapter.setRegions(cityDatabase.getRegions(1), true,false);
            includeUnlimited = true;
        }else{
            provinceAdapter.setRegions(cityDatabase.getRegions(1), false,false);
            includeUnlimited = false;
        }
        // Each listener gets this activity and the database so a selection can refill the next
        // level.
        provinceSpinner.setOnItemSelectedListener(new ProvinceSelectListener(this, cityDatabase));
        citySpinner.setOnItemSelectedListener(new CitySelectListener(this, cityDatabase));
        countySpinner.setOnItemSelectedListener(new CountySelectListener(this, cityDatabase));


        // Worked example with the "不限" entry: a stored province at index 0 goes to position 2,
        // while a province named "不限" goes to position 1. Without that entry, index 0 goes to
        // position 1.
        if (includeUnlimited){
            if (provinceRegion.getId() > 0){
                if (provinceRegion.getName().equals("不限")){
                    provinceSpinner.setSelection(1);
                }else{
                    provinceSpinner.setSelection(provinceRegion.getIndex() + 2);
                    provinceRegion.setId(provinceRegion.getId());
                    citySpinner.setEnabled(true);
                    // The city list is filled only once a province is known, and the county list
                    // only once a city is known, so the lower spinners stay disabled otherwise.
                    cityAdapter.setRegions(cityDatabase.getRegions(provinceRegion.getId()), true, true);
                    if (cityRegion.getId() > 0){
                        citySpinner.setSelection(cityRegion.getIndex() + 2);
                        cityRegion.setId(cityRegion.getId());
                        countySpinner.setEnabled(true);
                        countyAdapter.setRegions(cityDatabase.getRegions(cityRegion.getId()), true, true);
                        if (countyRegion.getId() > 0){
                            countySpinner.setSelection(countyRegion.getIndex() + 2);
                        }
                    }
                }
            }else{
                // With no stored province and `checked` still false, this enables just the
                // province spinner.
                resetSelection();
            }
        }else{
            if (provinceRegion.getId() > 0){
                provinceSpinner.setSelection(provinceRegion.getIndex() + 1);
                provinceRegion.setId(provinceRegion.getId());
                citySpinner.setEnabled(true);
                cityAdapter.setRegions(cityDatabase.getRegions(provinceRegion.getId()), false, true);
                if (cityRegion.getId() > 0){
                    citySpinner.setSelection(cityRegion.getIndex() + 1);
                    cityRegion.setId(cityRegion.getId());
                    countySpinner.setEnabled(true);
                    countyAdapter.setRegions(cityDatabase.getRegions(cityRegion.getId()), false, true);
                    if (countyRegion.getId() > 0){
                        countySpinner.setSelection(countyRegion.getIndex() + 1);
                    }
                }
            }else{
                resetSelection();
            }
        }


    }


    @Override
    public void onClick(View v) {
    	
    	boolean flaglt = false;
    	String Activity=getIntent().getStringExtra("Activity");
    	Intent intent =new Intent();
    	
        switch (v.getId()){
	        case R.id.locationLayout:
        		// Flips the ticked state, then resetSelection applies it to the image and
        		// spinners.
        		flaglt =!checked;
        		if (flaglt){
        			checked = true;
        		}else {
        			checked = false;
        		}
	            resetSelection();
	            // Adapters are told to redraw so rows reflect the cleared selection.
	            provinceAdapter.notifyDataSetChanged();
	            cityAdapter.notifyDataSetChanged();
	            countyAdapter.notifyDataSetChanged();
	            break;
            case R.id.finish:
            	// When ticked, the spinner choice is ignored and the three regions are rebuilt
            	// from the saved names.
            	if(checked){
            		MenuDatabase cityDatabase = MenuDatabase.getInstance();
                    provinceRegion = cityDatabase.findRegion(savedProvince, 1);
                    cityRegion = cityDatabase.findRegion(savedCity, provinceRegion.getId());
                    countyRegion = cityDatabase.findRegion(savedDistrict, cityRegion.getId());
            	}
                // Only the province id is checked; the city and district Regions are sent as they
                // are, which may be bare Regions.
                if (provinceRegion.getId() > 0){
                	intent.putExtra("prov", provinceRegion);  
                    intent.putExtra("city", cityRegion);
                    System.out.println(""+provinceRegion.getName() + "-----省市-----" + cityRegion.getName());
                    intent.putExtra("district", countyRegion);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                	// The toast wording follows the same "Activity" values as the title.
                	if (Activity != null && Activity.equals("RegFinish")){
                		Toast toast = Toast.makeText(getApplicationContext(), "未填写家乡信息", Toast.LENGTH_LONG);
                		toast.show();
		    		}else if (Activity != null && Activity.equals("HomeTown")){
		    			Toast toast = Toast.makeText(getApplicationContext(), "请选择对应地区", Toast.LENGTH_LONG);
		          		toast.show();
		    		}else if (Activity != null && Activity.equals("Residence")){
		    			Toast toast = Toast.makeText(getApplicationContext(), "未填写居住地信息", Toast.LENGTH_LONG);
		          		toast.show();
		    		}else{
		    			Toast toast = Toast.makeText(getApplicationContext(), "未填写词条信息", Toast.LENGTH_LONG);
		          		toast.show();
		    		}
                }
                break;
            case R.id.back:
            	// Back returns RESULT_CANCELED with no data.
            	setResult(RESULT_CANCELED);
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three adapters are released; setupSpinners in onCreate has created them before this
        // can run.
        provinceAdapter.release();
        cityAdapter.release();
        countyAdapter.release();
    }
}
