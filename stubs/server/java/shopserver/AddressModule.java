// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** m=Address：收货地址 */
public class AddressModule extends Module {

	public AddressModule(Store store) {
		super(store);
	}

	@Override
	public JSONObject handle(String a, Params p) {
		switch (a) {
		case "addrlist":
			return addrlist(p);
		case "detail":
			return detail(p);
		case "add":
			return add(p);
		case "edit":
			return edit(p);
		case "del":
			return del(p);
		default:
			return unknown(a);
		}
	}

	/** 用户的收货地址（UserAddrsActivity、下单页），默认地址在前（列表一打开就勾着第一项） */
	private JSONObject addrlist(Params p) {
		String userId = p.get("user_id");
		JSONArray data = new JSONArray();
		for (Store.Address ad : store.addresses) {
			if (ad.userId.equals(userId)) {
				if (ad.isDefault == 1) {
					data.add(0, json(ad));
				} else {
					data.add(json(ad));
				}
			}
		}
		JSONObject answer = ok();
		answer.put("totals", data.size());
		answer.put("nowpage", 1);
		answer.put("data", data);
		return answer;
	}

	/** UserAddrDetailActivity 编辑前读出一个地址 */
	private JSONObject detail(Params p) {
		Store.Address ad = find(p);
		if (ad == null) {
			return fail("收货地址不存在");
		}
		JSONObject answer = ok();
		answer.put("data", json(ad));
		return answer;
	}

	/** 新增地址；default=1 时设为默认 */
	private JSONObject add(Params p) {
		Store.Address ad = new Store.Address();
		int last = 0;
		for (Store.Address other : store.addresses) {
			last = Math.max(last, Integer.parseInt(other.addressId));
		}
		ad.addressId = String.valueOf(last + 1);
		ad.userId = p.get("user_id");
		fill(ad, p);
		store.addresses.add(ad);
		JSONObject answer = ok();
		answer.put("message", "保存成功");
		answer.put("data", ad.addressId);
		return answer;
	}

	/** 修改地址（收货地址列表里点一项时也用它把那一项设为默认） */
	private JSONObject edit(Params p) {
		Store.Address ad = find(p);
		if (ad == null) {
			return fail("收货地址不存在");
		}
		fill(ad, p);
		JSONObject answer = ok();
		answer.put("message", "保存成功");
		return answer;
	}

	private JSONObject del(Params p) {
		Store.Address ad = find(p);
		if (ad == null) {
			return fail("收货地址不存在");
		}
		store.addresses.remove(ad);
		JSONObject answer = ok();
		answer.put("message", "删除成功");
		return answer;
	}

	/** 本用户的 address_id 地址 */
	private Store.Address find(Params p) {
		for (Store.Address ad : store.addresses) {
			if (ad.addressId.equals(p.get("address_id")) && ad.userId.equals(p.get("user_id"))) {
				return ad;
			}
		}
		return null;
	}

	/** consignee、address 是 App 先做过 URL 编码的 */
	private void fill(Store.Address ad, Params p) {
		ad.consignee = p.getDecoded("consignee");
		ad.province = p.get("province");
		ad.city = p.get("city");
		ad.district = p.get("district");
		ad.address = p.getDecoded("address");
		ad.zipcode = p.get("zipcode");
		ad.mobile = p.get("mobile");
		ad.bestTime = p.get("best_time");
		ad.isDefault = p.getInt("default");
		if (ad.isDefault == 1) {
			for (Store.Address other : store.addresses) {
				if (other != ad && other.userId.equals(ad.userId)) {
					other.isDefault = 0;
				}
			}
		}
	}

	/** 一个地址：地区 ID 和名称（直辖市的城市名与省名相同，不再重复给出） */
	private JSONObject json(Store.Address ad) {
		String provinceText = region(ad.province);
		String cityText = region(ad.city);
		JSONObject item = new JSONObject(true);
		item.put("addressId", ad.addressId);
		item.put("userId", ad.userId);
		item.put("consignee", ad.consignee);
		item.put("province", ad.province);
		item.put("city", ad.city);
		item.put("district", ad.district);
		item.put("provinceText", provinceText);
		item.put("cityText", cityText.equals(provinceText) ? "" : cityText);
		item.put("districtText", region(ad.district));
		item.put("address", ad.address);
		item.put("zipcode", ad.zipcode);
		item.put("mobile", ad.mobile);
		item.put("bestTime", ad.bestTime);
		item.put("default", String.valueOf(ad.isDefault));
		item.put("defaultAddress", String.valueOf(ad.isDefault));
		return item;
	}

	private String region(String regionId) {
		String name = store.regions.get(regionId);
		return name == null ? "" : name;
	}
}
