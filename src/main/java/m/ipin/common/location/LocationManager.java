/*
 * Keeps one shared instance that turns a device location fix into region codes and serves a
 * searchable, letter-grouped list of province rows. init must run first: it stores the application
 * context, reads suffix and name resources, seeds the current province and city from GlobalPrefs,
 * creates the location client and fills the code-to-position table. loadCities parses the loc.txt
 * asset on the database handler, sorts it, splits it into sections and code-prefix groups, then
 * publishes the province rows to the CityListener on the main handler. searchCities runs keyword
 * searches on that same database handler after a delay, and each location fix is normalized,
 * matched to codes, persisted and sent to the ProvinceCallbacks.
 */
package m.ipin.common.location;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelnenex.lib.utils.CommonUtils;
import com.pelnenex.lib.utils.DaemonHandlers;
import com.pelnenex.lib.utils.FileUtils;
import com.pelnenex.lib.utils.log.Logger;
import m.ipin.common.R;
import m.ipin.common.prefs.GlobalPrefs;

import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationManager {
    /**
     * Twelve-digit codes whose rows in loc.txt count as province rows; init copies them into
     * provinceCodeSet, which isProvinceCode and the grouping in loadCities consult.
     */
    private static final String[] provinceCodes = {
            "320000000000", "420000000000",
            "350000000000", "110000000000",
            "370000000000", "610000000000",
            "540000000000", "120000000000",
            "210000000000", "650000000000",
            "440000000000", "450000000000",
            "360000000000", "150000000000",
            "310000000000", "510000000000",
            "230000000000", "340000000000",
            "130000000000", "140000000000",
            "430000000000", "220000000000",
            "500000000000", "330000000000",
            "410000000000", "620000000000",
            "520000000000", "460000000000",
            "530000000000", "630000000000",
            "640000000000",
    };

    /**
     * Codes reported by isSpecialCode; each of them also appears in provinceCodes.
     */
    private static final String[] specialCodes = {
            "220000000000",
            "630000000000",
            "150000000000",
    };
    private static final HashSet<String> specialCodeSet = new HashSet<>(Arrays.asList(specialCodes));
    /**
     * Static code-to-position table that init fills with positions 1 through 34; it also holds
     * 710000000000, 810000000000 and 820000000000, which provinceCodes lacks, so getProvinceIndex
     * answers for codes that isProvinceCode rejects.
     */
    private static final HashMap<String, Integer> provinceIndexMap = new HashMap<>();

    private LocationClient locationClient;
    private LocationClientOption clientOption;
    public BDLocationListener locationListener = null;

    private Context context;
    private String provinceSuffix;
    private String citySuffix;
    private String autonomousSuffix;
    private String locatedProvince;
    private String locatedCity;
    /**
     * Guards creation and starting of locationClient.
     */
    private Object lock = new Object();

    /**
     * Shared last-known values: init seeds them from GlobalPrefs and each location fix overwrites
     * them with the resolved values.
     */
    public static String currentProvince = "";
    public static String currentCity = "";
    private HashSet<ProvinceCallback> provinceCallbacks = new HashSet<>();
    /**
     * The most recently scheduled search; a finished SearchTask reports only while it is still
     * this one, and notifyListener clears it.
     */
    private SearchTask pendingSearch = null;
    private CityListener listener = null;
    private ArrayList<String> noDataProvinces = new ArrayList<>();
    /**
     * Every parsed row in sorted order, written on the database handler; its monitor is what
     * SearchTask and the main-thread refill of cities synchronize on.
     */
    private ArrayList<LocationModel> allCities = new ArrayList<>();
    private HashSet<String> provinceCodeSet = new HashSet<>();
    /**
     * Only the province rows, in allCities order; replaced on the main handler after a parse and
     * scanned by the search, findCityName and findRegionByName.
     */
    private ArrayList<LocationModel> cities = new ArrayList<>();
    /**
     * Province rows keyed by name; once it is non-empty, later loadCities runs skip parsing.
     */
    private HashMap<String, LocationModel> cityByName = new HashMap<>();
    /**
     * Non-province rows keyed by their first two code digits padded with ten zeros, e.g. id
     * 320100000000 goes under 320000000000.
     */
    private HashMap<String, List<LocationModel>> citiesByPrefix = new HashMap<>();

    /**
     * Section titles (the letter each province row holds in getCity); provinceStartIndexes maps a
     * section index to the one-based position of its first row in cities, and cityStartIndexes
     * maps that position back to the section index.
     */
    final ArrayList<String> provinceNames = new ArrayList<>();
    final HashMap<Integer, Integer> provinceStartIndexes = new HashMap<>();
    final HashMap<Integer, Integer> cityStartIndexes = new HashMap<>();

    private static List<String> allProvinces;
    private static LocationManager instance;
    public static String chongqingName;
    private AtomicBoolean started = new AtomicBoolean(true);

    public interface CityListener {
        void onCitiesLoaded(ArrayList<LocationModel> models);
        void onIndexesLoaded(ArrayList<String> provinceTitles,
                             HashMap<Integer, Integer> cityIndexes, HashMap<Integer, Integer> provinceIndexes);
    }

    public interface ProvinceCallback {
        void onProvinceChanged(String province);
    }

    /**
     * Matches a keyword against the province rows in three tiers and reports them in tier order:
     * name hits, then initials hits, then full-transliteration hits.
     */
    public class SearchTask implements Runnable {
        private String keyword;

        public SearchTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            synchronized (allCities) {
                final ArrayList<LocationModel> results = new ArrayList<>();
                final ArrayList<LocationModel> exactResult = new ArrayList<>();
                final ArrayList<LocationModel> fuzzyResult = new ArrayList<>();
                final ArrayList<LocationModel> superFuzzyResults = new ArrayList<>();
                String foreignName = context.getString(R.string.chongqing);
                for (LocationModel city : cities) {
                    String cityName = city.getName();
                    if (!TextUtils.isEmpty(cityName)) {
                        // The raw keyword is tried against the name first; otherwise it is
                        // transliterated and uppercased, then matched against district (the
                        // initials LocationParser stored) and, failing that, against province (the
                        // full transliteration).
                        if (cityName.contains(keyword)) {
                            exactResult.add(city);
                        } else {
                            String pinyin = CommonUtils.transliterate(keyword);
                            pinyin = pinyin.toUpperCase();
                            if (!TextUtils.isEmpty(city.getDistrict()) && city.getDistrict().contains(pinyin)) {
                                fuzzyResult.add(city);
                            } else if (!TextUtils.isEmpty(city.getProvince()) && city.getProvince().contains(pinyin)) {
                                superFuzzyResults.add(city);
                            }
                        }
                    }
                }
                results.addAll(exactResult);
                results.addAll(fuzzyResult);
                results.addAll(superFuzzyResults);
                // Results are delivered on the main handler and dropped if searchCities has since
                // replaced or cleared pendingSearch, so an older keyword cannot overwrite a newer
                // list.
                DaemonHandlers.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingSearch == SearchTask.this) {
                            notifyListener(results);
                        }
                    }
                });
            }
        }
    }


    private LocationManager() {
    }


    /**
     * Every call, not only the first, triggers loadCities, so each caller either replays the
     * cached lists to the listener or starts a parse.
     */
    public synchronized static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        instance.loadCities();
        return instance;
    }

    /**
     * Must run before startLocation and before a parse that needs context, provinceCodeSet or
     * chongqingName. The client is created once under lock, but each call registers another
     * BaiduLocationHandler.
     */
    public void init(Context context) {
        if (context == null) {
            throw new NullPointerException("the LocationMananger most be grant the context");
        }
        this.context = context.getApplicationContext();

        final Resources resources = this.context.getResources();
        allProvinces = Arrays.asList(resources.getStringArray(R.array.all_province));
        this.citySuffix = context.getString(R.string.suffix_city);
        this.provinceSuffix = context.getString(R.string.suffix_province);
        this.autonomousSuffix = context.getString(R.string.suffix_autonomous_region);
        final List<String> strings = Arrays.asList(resources.getStringArray(R.array.no_data_province));
        noDataProvinces.addAll(strings);
        chongqingName = context.getResources().getString(R.string.chongqing);

        currentProvince = GlobalPrefs.getLocationProvince(this.context);
        currentCity = GlobalPrefs.getLocationCity(this.context);

        provinceCodeSet.addAll(Arrays.asList(provinceCodes));
        synchronized (lock) {
            if (locationClient == null) {
                locationClient = new LocationClient(this.context);
                locationClient.setLocOption(buildClientOption());
            }
        }
        locationListener = new BaiduLocationHandler();
        locationClient.registerLocationListener(locationListener);

        provinceIndexMap.put("110000000000",1);
        provinceIndexMap.put("120000000000",2);
        provinceIndexMap.put("130000000000",3);
        provinceIndexMap.put("140000000000",4);
        provinceIndexMap.put("150000000000",5);
        provinceIndexMap.put("210000000000",6);
        provinceIndexMap.put("220000000000",7);
        provinceIndexMap.put("230000000000",8);
        provinceIndexMap.put("310000000000",9);
        provinceIndexMap.put("320000000000",10);
        provinceIndexMap.put("330000000000",11);
        provinceIndexMap.put("340000000000",12);
        provinceIndexMap.put("350000000000",13);
        provinceIndexMap.put("360000000000",14);
        provinceIndexMap.put("370000000000",15);
        provinceIndexMap.put("410000000000",16);
        provinceIndexMap.put("420000000000",17);
        provinceIndexMap.put("430000000000",18);
        provinceIndexMap.put("440000000000",19);
        provinceIndexMap.put("450000000000",20);
        provinceIndexMap.put("460000000000",21);
        provinceIndexMap.put("500000000000",22);
        provinceIndexMap.put("510000000000",23);
        provinceIndexMap.put("520000000000",24);
        provinceIndexMap.put("530000000000",25);
        provinceIndexMap.put("540000000000",26);
        provinceIndexMap.put("610000000000",27);
        provinceIndexMap.put("620000000000",28);
        provinceIndexMap.put("630000000000",29);
        provinceIndexMap.put("640000000000",30);
        provinceIndexMap.put("650000000000",31);
        provinceIndexMap.put("710000000000",32);
        provinceIndexMap.put("810000000000",33);
        provinceIndexMap.put("820000000000",34);
    }

    /**
     * Built once and reused: battery-saving mode, bd09ll coordinates, address and location
     * description requested, and scan span 0, which asks the SDK for a single fix rather than
     * repeated ones.
     */
    private LocationClientOption buildClientOption() {
        if (clientOption == null) {
            clientOption = new LocationClientOption();
            clientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            clientOption.setCoorType("bd09ll");
            clientOption.setScanSpan(0);
            clientOption.setIsNeedAddress(true);
            clientOption.setIsNeedLocationDescribe(true);
            clientOption.setNeedDeviceDirect(false);
            clientOption.setLocationNotify(false);
            clientOption.setIgnoreKillProcess(true);
            clientOption.setIsNeedLocationDescribe(true);
            clientOption.setIsNeedLocationPoiList(true);
            clientOption.SetIgnoreCacheException(false);
            clientOption.setIsNeedAltitude(false);
        }
        return clientOption;
    }

    /**
     * Returns the live list, so its contents change when a parse result is posted.
     */
    public List<LocationModel> getCities() {
        return cities;
    }

    public HashMap<String, List<LocationModel>> getCitiesByPrefix() {
        return citiesByPrefix;
    }

    public void startLocation() {
        if(!started.get()){

        }
        Logger.info("ipin", "LocationManager#startLocation");
        // Nothing happens if init has not created the client or if the client is already running.
        synchronized (lock) {
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
            }
        }

    }


    /**
     * An empty keyword cancels the waiting search and reports the full province list at once; any
     * other keyword replaces the waiting search and runs after 300 ms, so rapid typing searches
     * only the last keyword.
     */
    public void searchCities(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            if (pendingSearch != null) {
                DaemonHandlers.getDbHandler().removeCallbacks(pendingSearch);
            }
            notifyListener(cities);
        } else {
            if (pendingSearch != null) {
                DaemonHandlers.getDbHandler().removeCallbacks(pendingSearch);
            }
            pendingSearch = new SearchTask(keyword);
            //delay 300ms
            DaemonHandlers.getDbHandler().postDelayed(pendingSearch, 300);
        }
    }

    public void addProvinceCallback(ProvinceCallback callback) {
        this.provinceCallbacks.add(callback);
    }

    public void removeProvinceCallback(ProvinceCallback callback) {
        this.provinceCallbacks.remove(callback);
    }

    public void setListener(CityListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks run in HashSet order, which is unspecified, and may receive null when no province
     * row matched the fix.
     */
    private void dispatchCallback(String province) {
        Logger.debug("ipin", "LocationManager#dispatchCallback province = " + province);
        for (ProvinceCallback callback : this.provinceCallbacks) {
            callback.onProvinceChanged(province);
        }
    }

    /**
     * Returns null for codes init did not register, including every code before init has run.
     */
    public Integer getProvinceIndex(String provinceCode){
        return provinceIndexMap.get(provinceCode);
    }

    /**
     * Linear scan whose Integer values are unboxed for comparison with index; an index with no
     * code, e.g. 0 or 35, yields an empty string.
     */
    public String getProvinceCode(int index){
        Iterator<String> iterator= provinceIndexMap.keySet().iterator();
        while(iterator.hasNext()){
            String key=iterator.next();
            if(provinceIndexMap.get(key)==index){
                return  key;
            }
        }
        return "";
    }

    /**
     * Null or empty codes are never special.
     */
    public static boolean isSpecialCode(String code) {
        return TextUtils.isEmpty(code) ? false : specialCodeSet.contains(code);
    }

    /**
     * Returns the id of the first row in allCities whose name contains cityName, null for empty
     * input, and cityName itself when nothing matches, so callers may receive a name rather than a
     * code.
     */
    public String findRegion(String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            for (LocationModel model : allCities) {
                if (model.getName().contains(cityName)) {
                    return model.getId();
                }
            }
        } else {
            return null;
        }
        return cityName;
    }

    /**
     * Searches only province rows and matches when the row id contains the trimmed argument, so a
     * partial code returns the first province whose id contains those digits; empty input or no
     * match gives an empty string.
     */
    public String findCityName(String id){
        if (!TextUtils.isEmpty(id)) {
            String code =id.trim();
            for (LocationModel model : cities) {
                if (model.getId().contains(code)) {
                    return model.getName();
                }
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * Drops one trailing character when the name ends with provinceSuffix, then returns the id of
     * the first province row whose name contains the rest; null for empty input or no match.
     */
    public String findRegionByName(String provinceName) {
        if (!TextUtils.isEmpty(provinceName)) {
            if (provinceName.endsWith(provinceSuffix)) {
                provinceName = provinceName.substring(0, provinceName.length() - 1);
            }

            for (LocationModel model : cities) {
                if (model.getName().contains(provinceName)) {
                    return model.getId();
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Shortens an SDK name so the containment lookups can match it: one trailing character goes
     * when it ends with the province or city suffix, a name containing the prov_neimenggu string
     * becomes exactly that string, and a name still containing autonomousSuffix keeps only its
     * first two characters. Null or empty input is returned unchanged.
     */
    private String normalizeProvince(String province) {
        if (!TextUtils.isEmpty(province)) {
            if (province.endsWith(provinceSuffix) || province.endsWith(citySuffix)) {
                province = province.substring(0, province.length() - 1);
            }
            if (province.contains(context.getString(R.string.prov_neimenggu))) {
                province = context.getString(R.string.prov_neimenggu);
            }

            //处理自治区
            if (province.contains(autonomousSuffix)) {
                province = province.substring(0, 2);
            }
        }
        return province;
    }


    /**
     * Exact id comparison over all rows, unlike the containment matching of findCityName; null
     * when the id is empty or not found.
     */
    public String findNameByRegion(String regionId) {
        if (!TextUtils.isEmpty(regionId)) {
            for (LocationModel model : allCities) {
                if (TextUtils.equals(regionId, model.getId())) {
                    return model.getName();
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Only codes from provinceCodes count, and only after init has copied them into the set.
     */
    public boolean isProvinceCode(String code) {
        return TextUtils.isEmpty(code) ? false : provinceCodeSet.contains(code);
    }

    /**
     * 城市数据加载：已加载时直接回调，否则从 assets 读取并解析
     */
    public void loadCities() {
        // When cities is already filled, the stored indexes and then the list are replayed to the
        // current listener synchronously.
        if (!cities.isEmpty()) {
            if (listener != null) {
                listener.onIndexesLoaded(provinceNames, cityStartIndexes, provinceStartIndexes);
                listener.onCitiesLoaded(cities);
            }
        } else {
            DaemonHandlers.getDbHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A parse that found the provinces is not run again by a call made before it
                    // posted its result: that would refill allCities under its readers.
                    if (!cityByName.isEmpty()) {
                        return;
                    }
                    try {
                        // Any failure to open, read or parse the asset is caught and printed,
                        // leaving every list as it was.
                        InputStream is = context.getAssets().open("loc.txt");
                        String content = FileUtils.readStreamToString(is);
                        if (!TextUtils.isEmpty(content)) {
                            JSONObject json = JSON.parseObject(content);
                            LocationParser parser = new LocationParser();
                            parser.parseCities(json);
                            final ArrayList<LocationModel> citiesList = parser.getCities();
                            // Sorting must precede grouping: sections are detected from
                            // consecutive rows, and sortCities keeps rows with the same letter
                            // together.
                            sortCities(citiesList);
                            allCities.clear();
                            allCities.addAll(citiesList);
                            // A parse run while init was still filling the province codes found
                            // none; this one regroups every row.
                            citiesByPrefix.clear();
                            final ArrayList<LocationModel> provinceList = new ArrayList<>();
                            for (LocationModel model : allCities) {
                                if (isProvinceCode(model.getId())) {
                                    provinceList.add(model);
                                    cityByName.put(model.getName(), model);
                                    // A row opens a section when its letter is not yet in
                                    // provinceNames; e.g. if the second section's first row is the
                                    // fourth province row, provinceStartIndexes maps 1 to 4 and
                                    // cityStartIndexes maps 4 to 1.
                                    if (!provinceNames.contains(model.getCity())) {
                                        provinceStartIndexes.put(provinceNames.size(), provinceList.size());
                                        cityStartIndexes.put(provinceList.size(), provinceNames.size());
                                        provinceNames.add(model.getCity());
                                    }
                                } else {
                                    String id = model.getId();
                                    // Ids of two characters or fewer stay out of the prefix
                                    // grouping.
                                    if (!TextUtils.isEmpty(id) && id.length() > 2) {
                                        String code = id.substring(0, 2);
                                        code = code + "0000000000";
                                        if (!citiesByPrefix.containsKey(code)) {
                                            citiesByPrefix.put(code, new ArrayList<LocationModel>());
                                        }
                                        citiesByPrefix.get(code).add(model);
                                    }
                                }
                            }
                            // The province list is swapped in on the main handler under the
                            // allCities monitor, so a running SearchTask never scans it
                            // half-filled.
                            DaemonHandlers.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (allCities) {
                                        cities.clear();
                                        cities.addAll(provinceList);
                                    }
                                    if (listener != null) {
                                        listener.onIndexesLoaded(provinceNames, cityStartIndexes, provinceStartIndexes);
                                        listener.onCitiesLoaded(cities);
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * sort cities by china alphabet
     */
    private void sortCities(List<LocationModel> cityList) {
        // Orders rows by their section letter (getCity) with an English collator, splits the
        // result into runs of equal letters, sorts each run by name with a Chinese collator, and
        // concatenates the runs. Example: letters B, A, B become A, B, B, and the two B rows are
        // then ordered by name.
        Collections.sort(cityList, new Comparator<LocationModel>() {
            Collator collator = Collator.getInstance(Locale.ENGLISH);

            @Override
            public int compare(LocationModel lhs, LocationModel rhs) {
                return compareByCity(lhs, rhs);
            }

            public int compareByCity(LocationModel lhs, LocationModel rhs) {
                return collator.compare(lhs.getCity(), rhs.getCity()) > 0 ? 1 :
                        (collator.compare(lhs.getCity(), rhs.getCity()) < 0 ? -1 : 0);
            }
        });

        List<List<LocationModel>> lists = new ArrayList<>();
        List<LocationModel> temList = null;
        String temCity = "";
        // A run ends where getCity differs from the previous row's; the final run is only added
        // after the loop.
        for (int i = 0; i < cityList.size(); i++) {
            if (!cityList.get(i).getCity().equals(temCity)) {
                if (temList != null) {
                    lists.add(temList);
                }
                temList = new ArrayList<>();
            }
            temCity = cityList.get(i).getCity();
            temList.add(cityList.get(i));
        }

        lists.add(temList);

        for (int i = 0; i < lists.size(); i++) {
            Collections.sort(lists.get(i), new Comparator<LocationModel>() {
                Collator collator = Collator.getInstance(Locale.CHINA);

                @Override
                public int compare(LocationModel lhs, LocationModel rhs) {
                    return compareByName(lhs, rhs);
                }

                public int compareByName(LocationModel lhs, LocationModel rhs) {
                    return collator.compare(lhs.getName(), rhs.getName()) > 0 ? 1 :
                            (collator.compare(lhs.getName(), rhs.getName()) < 0 ? -1 : 0);
                }

            });
        }

        // cityList is refilled in place, so the caller's own list ends up in the final order.
        cityList.clear();

        for (int i = 0; i < lists.size(); i++) {
            for (int j = 0; j < lists.get(i).size(); j++) {
                cityList.add(lists.get(i).get(j));
            }
        }
    }

    /**
     * Clearing pendingSearch after reporting makes any SearchTask still queued on the main handler
     * fail its identity check and drop its results.
     */
    private void notifyListener(ArrayList<LocationModel> models) {
        if (listener != null) {
            listener.onCitiesLoaded(models);
        }
        pendingSearch = null;
    }

    /**
     * Ignores null fixes and fixes without a province; otherwise resolves the province to a
     * province-row id and the city to an id, or to its normalized name when no row matches, then
     * updates the shared values, persists both and notifies callbacks.
     */
    private class BaiduLocationHandler implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) {
                Logger.error("ipin", "LocationManager#onReceiveLocation bdLocation is null");
                return;
            }
            Logger.debug("ipin", "LocationManager#onReceiveLocation locType = " + bdLocation.getLocType());
            Logger.debug("ipin", "LocationManager#onReceiveLocation getAddrStr = " + bdLocation.getAddrStr());
            Logger.debug("ipin", "LocationManager#onReceiveLocation getCity = " + bdLocation.getCity());
            Logger.debug("ipin", "LocationManager#onReceiveLocation province = " + bdLocation.getProvince());
            final String province = bdLocation.getProvince();

            if (!TextUtils.isEmpty(province)) {
                String normalizedProvince = normalizeProvince(province);
                locatedProvince = findRegionByName(normalizedProvince);
                String normalizedCity = normalizeProvince(bdLocation.getCity());
                locatedCity = findRegion(normalizedCity);
                currentProvince = locatedProvince;
                currentCity = locatedCity;

                // Persisted values may be null when the province lookup finds no row.
                GlobalPrefs.setLocationProvince(context, locatedProvince);
                GlobalPrefs.setLocationCity(context, locatedCity);
                dispatchCallback(locatedProvince);
            }
        }
    }

}
