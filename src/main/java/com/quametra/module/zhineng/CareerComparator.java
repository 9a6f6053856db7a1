/*
 * Orders career items by one metric chosen at construction, breaking ties by name, and can also
 * prune a list by job category. A caller builds it with a sort type and hands it to a sort;
 * compare casts both arguments and delegates to compareCareers. filterByJobCategory works on its
 * own, editing the given list in place.
 */
package com.quametra.module.zhineng;

import com.quametra.module.zhineng.models.CareerItemModel;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CareerComparator implements Comparator{

    /**
     * Selects the metric: 0 salary, 1 master ratio, 2 female ratio, 3 major count. It is fixed
     * once the constructor sets it.
     */
    private int sortType = 0;

    @Override
    public int compare(Object lhs, Object rhs) {
        // Raw Comparator: any argument that is not a CareerItemModel throws ClassCastException
        // here.
        CareerItemModel ci1 = (CareerItemModel)lhs;
        CareerItemModel ci2 = (CareerItemModel)rhs;
        return compareCareers(ci1, ci2);
    }

    public CareerComparator(int realSort){
        this.sortType = realSort;
    }
    public int compareCareers(CareerItemModel ci1, CareerItemModel ci2){
        // A sort type outside 0 to 3 falls to default and returns this 1 for every pair.
        int cp = 1;
        switch (this.sortType){
            case 0:
                cp = ci1.getmSalary().compareTo(ci2.getmSalary());
                // Equal metrics fall back to name order; e.g. two items with equal salary sort by
                // getmZnName ascending.
                if(cp == 0){
                    cp = ci1.getmZnName().compareTo(ci2.getmZnName());
                }
                break;
            case 1:
                cp = ci1.getmMasterRatio().compareTo(ci2.getmMasterRatio());
                if(cp == 0){
                    cp = ci1.getmZnName().compareTo(ci2.getmZnName());
                }
                break;
            case 2:
                cp = ci1.getmFemaleRatio().compareTo(ci2.getmFemaleRatio());
                if(cp == 0){
                    cp = ci1.getmZnName().compareTo(ci2.getmZnName());
                }
                break;
            case 3:
                cp = ci1.getmMajorCount().compareTo(ci2.getmMajorCount());
                if(cp == 0){
                    cp = ci1.getmZnName().compareTo(ci2.getmZnName());
                }
                break;
            default:
                break;
        }
        return cp;
    }

    /**
     * 根据职业分类过滤职能对象
     * @param znList 职能集合
     * @param jc 职业分类
     */
    public void filterByJobCategory(List<CareerItemModel> znList, String jc){
        // The iterator's remove lets the list shrink while it is walked without a
        // ConcurrentModificationException; the list passed in must support removal.
        Iterator<CareerItemModel> it = znList.iterator();
        CareerItemModel careerItemModel;
        while(it.hasNext()){
            careerItemModel = it.next();
            if(!careerItemModel.getmJobCategory().contains(jc)){
                it.remove();
            }
        }
    }
}
