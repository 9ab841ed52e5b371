/*
 * Adapter for a list that shows one product: row 0 is a header built from the seller and item data
 * in items, and each later row shows one detail image from the item's image list. getCount copies
 * that image list into Imgs_comms, and getView and the click handlers read it from there. Images
 * come through the ImageLoader singleton: a drawable it returns at once is shown straight away,
 * and a later download is passed to adapterCallBack with the image's MD5 name as tag. Each view's
 * image tag is set to that same name, so the host can find the view the image belongs to. Every
 * call inflates a new view, so convertview is never reused.
 */
package com.braravik.wardrobe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braravik.wardrobe.manager.UserDataManager;
import com.braravik.wardrobe.model.Comment;
import com.braravik.wardrobe.model.GoodsInfos;
import com.braravik.wardrobe.tools.DealImages;
import com.braravik.wardrobe.util.Constants;
import com.braravik.wardrobe.util.ImageLoader;
import com.braravik.wardrobe.util.URLUtil;

import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter {
	/**
	 * Lets the host receive images that finish loading after getView has returned. The tag is the
	 * MD5 name set on the target ImageView, so the host can look up the matching view.
	 */
	public interface AdapterCallBack {
		public void callback(Object tag,Drawable drawableimage);
	}
	public ImageInfoActivity mInstance;
	public Context mContext;
	/**
	 * Starts empty, so until real data is put here getItemInfo() may be null, the header shows no
	 * data and the list has a single row.
	 */
	public GoodsInfos items = new GoodsInfos();
	private LayoutInflater mInflater;
	public AdapterCallBack adapterCallBack;
	/**
	 * The activity instance is used only for overridePendingTransition after starting an activity.
	 * The context is used for inflating, for resources and for starting activities.
	 */
	public ItemAdapter(ImageInfoActivity instance, Context context ,
			AdapterCallBack adapterCallBack) {
		mInstance = instance;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.adapterCallBack=adapterCallBack;
	}

	/**
	 * Defers to BaseAdapter, which reports a single view type for every row. Header and image rows
	 * can therefore be handed each other's views, which causes no harm only because getView always
	 * inflates a new view.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	/**
	 * Counts one header row plus one row per detail image. For example, three image URLs give 4
	 * rows. As a side effect it refreshes Imgs_comms, which getView relies on for rows past 0.
	 * When item info is null, Imgs_comms keeps whatever it held before, and if that is null the
	 * count is 1.
	 */
	@Override
	public int getCount() {
		if (items.getItemInfo() != null) {
			Imgs_comms = items.getItemInfo().getImgs();
		}
		return (null==Imgs_comms)?1:Imgs_comms.size()+1;
	}

	/**
	 * Returns the position itself, boxed as an Integer, rather than a data object.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Shared across calls and replaced on each header build. The buy-button listeners read
	 * holder.tmall_url when clicked, so they use whichever holder was built most recently.
	 */
	public MyHolder holder;
	public ImageHolder	imageholder;
	/**
	 * The item's detail image URLs as last read by getCount, and null until then. Row n (n ≥ 1)
	 * shows entry n-1.
	 */
	public ArrayList<String> Imgs_comms;
	public String main_goods_name;
	/**
	 * Applied to the main product image with factor 0.833 on both the immediate and the downloaded
	 * path, so both paths show the same result.
	 */
	DealImages dealImage=new DealImages();

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		if (position == 0) {
			holder = new MyHolder();
			convertview = mInflater.inflate(R.layout.item_info_head, null);
			holder.shop_title_ll = (RelativeLayout) convertview
					.findViewById(R.id.shop_title);
			holder.seller_logo = (ImageView) convertview
					.findViewById(R.id.shop_image);
			holder.seller_title = (TextView) convertview
					.findViewById(R.id.goods_title);
			holder.price = (TextView) convertview
					.findViewById(R.id.price_new);
			holder.seller_name = (TextView) convertview
					.findViewById(R.id.shop_desc);
			holder.soldout_num = (TextView) convertview
					.findViewById(R.id.sold_num);
			holder.goods_comments = (TextView) convertview
					.findViewById(R.id.goods_comments);
			holder.goods_desc_up = (TextView) convertview
					.findViewById(R.id.goods_desc_up);
			holder.goods_desc_down = (TextView) convertview
					.findViewById(R.id.goods_desc_down);
			holder.manner_desc_up = (TextView) convertview
					.findViewById(R.id.manner_desc_up);
			holder.manner_desc_down = (TextView) convertview
					.findViewById(R.id.manner_desc_down);
			holder.speed_desc_up = (TextView) convertview
					.findViewById(R.id.speed_desc_up);
			holder.speed_desc_down = (TextView) convertview
					.findViewById(R.id.speed_desc_down);
			holder.mess_info_ll = (LinearLayout) convertview
					.findViewById(R.id.mess_info_lly);
			holder.service_logos_ll = (LinearLayout) convertview
					.findViewById(R.id.shop_auth);
			holder.goods_main_rl = (RelativeLayout) convertview
					.findViewById(R.id.goods_image_rl);
			holder.tmall_btn = (TextView) convertview
					.findViewById(R.id.tmall_buy_btn);
			holder.buy_btn_file =(RelativeLayout) convertview
					.findViewById(R.id.buy_btn_file);
			
			holder.goods_main_image=(ImageView) convertview.findViewById(R.id.goods_image);
			// The main image is the screen width minus 20 wide, and its height is 100/125 of that
			// width. For example, a width of 720 gives a 700 by 560 view. The code multiplies
			// before dividing so the integer division keeps precision.
			RelativeLayout.LayoutParams  params=new RelativeLayout.LayoutParams(ImageInfoActivity.screenWidth-20, (ImageInfoActivity.screenWidth-20)*100/125);
			params.setMargins(17, 10, 17, 10);
			holder.goods_main_image.setLayoutParams(params);
			if (items.getItemInfo() != null) {
				holder.seller_name.setText(items.getSellerInfo().getTitle());
				holder.seller_title.setText(items.getItemInfo().getTitle());
				// The button label switches only for these two exact type strings. Any other type,
				// or a null type, leaves the label the layout supplies.
				if (items.getSellerInfo().getType() != null
						&& items.getSellerInfo().getType().equals("tmall.com")) {
					holder.tmall_btn.setText(mContext.getResources().getString(
							R.string.to_tmall));
				} else if (items.getSellerInfo().getType() != null
						&& items.getSellerInfo().getType().equals("taobao.com")) {
					holder.tmall_btn.setText(mContext.getResources().getString(
							R.string.to_taobao));
				}
				String price_new = ""+items.getItemInfo().getReal_price();
				holder.price.setText(price_new);
				String SoldoutStr = String.valueOf(items.getItemInfo()
						.getSoldout());
				// The sold count is placed between a head string and a tail string taken from
				// resources. The comment count below is built the same way.
				holder.soldout_num.setText(convertview.getResources()
						.getString(R.string.sell_num_head)
						+ SoldoutStr
						+ convertview.getResources().getString(
								R.string.sell_state_t));
				holder.goods_comments.setText(convertview.getResources()
						.getString(R.string.comment_num_head)
						+ items.getItemInfo().getComment_num()
						+ convertview.getResources().getString(
								R.string.comment_state_t));
				// Records the item id with code 2 through UserDataManager, then opens WebActivity.
				// The buy_url is holder.tmall_url followed by "t.php?v=", Constants.TAOBAO_URL,
				// "&p=2" and "&i=" with the item id. The listener on buy_btn_file below does
				// exactly the same.
				holder.tmall_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UserDataManager.getInstance().track(ImageInfoActivity.IID, 2);
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("buy_url",holder.tmall_url+"t.php?v="+Constants.TAOBAO_URL+"&p="+2+"&i="+ImageInfoActivity.IID);
						mContext.startActivity(intent);
						mInstance.overridePendingTransition(
								R.anim.slide_in_from_right,
								R.anim.slide_out_to_left);
					}
				});
				holder.buy_btn_file.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UserDataManager.getInstance().track(ImageInfoActivity.IID, 2);
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("buy_url",holder.tmall_url+"t.php?v="+Constants.TAOBAO_URL+"&p="+2+"&i="+ImageInfoActivity.IID);
						mContext.startActivity(intent);
						mInstance.overridePendingTransition(
								R.anim.slide_in_from_right,
								R.anim.slide_out_to_left);
					}
				});
				// The main image is handled only when the item has a non-empty image URL.
				// Otherwise the image view and its click handler are left unset.
				if (items.getItemInfo().getImg()!=null&&!items.getItemInfo().getImg().equals("")) {
					String goods_main_img_url=items.getItemInfo().getImg();
					goods_main_img_url=URLUtil.getNewImageScale(goods_main_img_url,MyHolder.main_image_size);
					
					// The MD5 of the rescaled URL serves as both the loader's cache name and the
					// view tag, so a later callback's tag identifies this ImageView.
					String goods_main_name=URLUtil.getMD5Str(goods_main_img_url);

					main_goods_name=goods_main_name;
		        	holder.goods_main_image.setTag(goods_main_name);
					// On download, the drawable is cast to BitmapDrawable, processed by
					// dealImagesfunction with 0.833 and wrapped again before it is passed on. A
					// null image is not forwarded.
					Drawable goods_main_img=ImageLoader.getInstance().loadImage(goods_main_img_url,goods_main_name,new ImageLoader.ImageDownloadCallBack(){
		
						@Override
						public void callback(Object tag, Drawable image) {
							if (image != null) {
								Drawable dra=null;
								if(image!=null){
									BitmapDrawable bd=(BitmapDrawable) image;
									Bitmap bitmap=bd.getBitmap();
									bitmap=dealImage.dealImagesfunction(bitmap,0.833);
									dra=new BitmapDrawable(bitmap);
								}
					        	adapterCallBack.callback(tag, dra);
								}
							}
						});
					  // When loadImage hands back a drawable immediately, it gets the same
					  // processing as the download path. When it does not, setImageBitmap(null)
					  // leaves the view empty until the callback arrives.
					  Bitmap bitmap =null;
					  if(goods_main_img!=null){
						bitmap=((BitmapDrawable) goods_main_img).getBitmap();
						bitmap=dealImage.dealImagesfunction(bitmap,0.833);
					  }
					  holder.goods_main_image.setImageBitmap(bitmap);
					  holder.goods_main_image.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										BabyDetailImageWebviewActivity.class);
								// The viewer gets the main image at WEB_IMG_SCALE first, then
								// every detail URL. For example, one main image and 3 detail
								// images give 4 entries.
								ArrayList<String> imgs=new ArrayList<String>();
								imgs.add(URLUtil.getNewImageScale(items.getItemInfo().getImg(),Constants.WEB_IMG_SCALE));
								if (Imgs_comms != null) {
									imgs.addAll(Imgs_comms);
								}
								intent.putStringArrayListExtra("imgs", imgs);
								mContext.startActivity(intent);
								mInstance.overridePendingTransition(
										R.anim.fade_in,
										R.anim.fade_out);
							}
					  });
				}
				// Each score row shows a label from resources followed by the raw score value. The
				// matching rate below decides the second line and the colours.
				holder.goods_desc_up.setText(convertview.getResources()
						.getString(R.string.goods_desc)
						+ items.getSellerInfo().getDesc_score());
				holder.manner_desc_up.setText(convertview.getResources()
						.getString(R.string.manner_desc)
						+ items.getSellerInfo().getService_score());
				holder.speed_desc_up.setText(convertview.getResources()
						.getString(R.string.speed_desc)
						+ items.getSellerInfo().getSend_score());
				// A rate of zero shows the balance string in red. A positive rate shows the value
				// followed by "%" in red, and a negative rate shows it in green. The same three
				// cases repeat for the service and send rates.
				if (items.getSellerInfo().getDesc_rate() == 0) {
					holder.goods_desc_down.setText(convertview.getResources()
							.getString(R.string.balance));
					holder.goods_desc_up.setBackgroundColor(convertview
							.getResources().getColor(R.color.red));
					holder.goods_desc_down.setTextColor(convertview
							.getResources().getColor(R.color.red));
				} else if (items.getSellerInfo().getDesc_rate() > 0) {
					holder.goods_desc_down.setText(""
							+ items.getSellerInfo().getDesc_rate() + "%");
					holder.goods_desc_up.setBackgroundColor(convertview
							.getResources().getColor(R.color.red));
					holder.goods_desc_down.setTextColor(convertview
							.getResources().getColor(R.color.red));
				} else if (items.getSellerInfo().getDesc_rate() < 0) {
					holder.goods_desc_down.setText(""
							+ items.getSellerInfo().getDesc_rate() + "%");
					holder.goods_desc_up.setBackgroundColor(convertview
							.getResources().getColor(R.color.green));
					holder.goods_desc_down.setTextColor(convertview
							.getResources().getColor(R.color.green));
				}
				if (items.getSellerInfo().getService_rate() == 0) {
					holder.manner_desc_down.setText(convertview.getResources()
							.getString(R.string.balance));
					holder.manner_desc_up.setBackgroundColor(convertview
							.getResources().getColor(R.color.red));
					holder.manner_desc_down.setTextColor(convertview
							.getResources().getColor(R.color.red));
				} else if (items.getSellerInfo().getService_rate() > 0) {
					holder.manner_desc_down.setText(""
							+ items.getSellerInfo().getService_rate() + "%");
					holder.manner_desc_up.setBackgroundColor(convertview
							.getResources().getColor(R.color.red));
					holder.manner_desc_down.setTextColor(convertview
							.getResources().getColor(R.color.red));
				} else if (items.getSellerInfo().getService_rate() < 0) {
					holder.manner_desc_down.setText(""
							+ items.getSellerInfo().getService_rate() + "%");
					holder.manner_desc_up.setBackgroundColor(convertview
							.getResources().getColor(R.color.green));
					holder.manner_desc_down.setTextColor(convertview
							.getResources().getColor(R.color.green));
				}
				if (items.getSellerInfo().getSend_rate() == 0) {
					holder.speed_desc_down.setText(convertview.getResources()
							.getString(R.string.balance));
					holder.speed_desc_up.setBackgroundColor(convertview
							.getResources().getColor(R.color.red));
					holder.speed_desc_down.setTextColor(convertview
							.getResources().getColor(R.color.red));
				} else if (items.getSellerInfo().getSend_rate() > 0) {
					holder.speed_desc_down.setText(""
							+ items.getSellerInfo().getSend_rate() + "%");
					holder.speed_desc_up.setBackgroundColor(convertview
							.getResources().getColor(R.color.red));
					holder.speed_desc_down.setTextColor(convertview
							.getResources().getColor(R.color.red));
				} else if (items.getSellerInfo().getSend_rate() < 0) {
					holder.speed_desc_down.setText(""
							+ items.getSellerInfo().getSend_rate() + "%");
					holder.speed_desc_up.setBackgroundColor(convertview
							.getResources().getColor(R.color.green));
					holder.speed_desc_down.setTextColor(convertview
							.getResources().getColor(R.color.green));
				}
				// The seller logo uses the same pattern as the main image, but the downloaded
				// drawable is forwarded unprocessed. The immediate result may be null, which
				// leaves the logo empty until the callback.
				final String seller_logo_url = items.getSellerInfo()
						.getLogo();
				final String seller_logo_name = URLUtil.getMD5Str(seller_logo_url);
				holder.seller_logo.setTag(seller_logo_name);
				Drawable image = ImageLoader.getInstance().loadImage(
						seller_logo_url, seller_logo_name,
						new ImageLoader.ImageDownloadCallBack() {
							@Override
							public void callback(Object tag, Drawable image) {
								if (image != null) {
									adapterCallBack.callback(
											tag, image);
								}
							}
						});
				holder.seller_logo.setImageDrawable(image);
				// Shows at most the first five comments, in list order, each as an inflated
				// eva_item row. The header was just inflated, so rows added here do not pile up
				// from earlier builds. A null comment list shows no rows.
				ArrayList<Comment> comments = new ArrayList<Comment>() ;
				if (items.getItemInfo().getComments() != null) {
					comments = items.getItemInfo()
							.getComments();
				}
				int commentsCount = comments.size();
				if (commentsCount > 5) {
					commentsCount = 5;
				}
				for (int i = 0; i < commentsCount; i++) {
					Comment comment = comments.get(i);
					holder.view = mInflater.inflate(R.layout.eva_item, null);
					holder.username = (TextView) holder.view.findViewById(R.id.user_name);
					holder.usercontent = (TextView)  holder.view.findViewById(R.id.user_content);
					holder.username.setText(comment.getUsername());
					holder.usercontent.setText(comment.getContent());
					holder.mess_info_ll.addView(holder.view);
				}
				// The grade is stored as a string and parsed with Integer.valueOf. A non-numeric
				// value throws NumberFormatException, and zero or negative values add no grade
				// badges.
				if (items.getSellerInfo().getShop_grade() != null
						&& Integer.valueOf(items.getSellerInfo().getShop_grade())>0) {
					int shop_grade=Integer.valueOf(items.getSellerInfo().getShop_grade());
					// every five grade points move up one badge tier; the remainder gives the badge count
					int shop_grade_num=shop_grade%5;
					// Worked cases: grade 7 gives 7%5 = 2 badges at tier 7/5 = 1 (shop_grade_two).
					// Grade 10 gives 5 badges at tier 10/5-1 = 1. Grade 20 gives 5 badges at tier
					// 3 (shop_grade_four). Grade 21 gives tier 4, which falls to the default
					// branch and adds nothing.
					if(shop_grade_num==0&&shop_grade>4){
						shop_grade_num=5;
					}
					for(int i=0;i<shop_grade_num;i++){
						int shop_grade_for=0;
						if(shop_grade%5==0&&shop_grade>4){
							shop_grade_for=shop_grade/5-1;
						}else{
							shop_grade_for=shop_grade/5;
						}
						switch (shop_grade_for) {
						case 0:
							 holder.service_image_view=mInflater.inflate(R.layout.seller_auth, null);
							 holder.seller_auth_image=(ImageView)holder.service_image_view.findViewById(R.id.auth_image);
							 holder.seller_auth_image.setImageDrawable(convertview.getResources().getDrawable(R.drawable.shop_grade_one));
							 holder.service_logos_ll.addView(holder.service_image_view);
							break;
						case 1:
							 holder.service_image_view=mInflater.inflate(R.layout.seller_auth, null);
							 holder.seller_auth_image=(ImageView)holder.service_image_view.findViewById(R.id.auth_image);
							 holder.seller_auth_image.setImageDrawable(convertview.getResources().getDrawable(R.drawable.shop_grade_two));
							 holder.service_logos_ll.addView(holder.service_image_view);
							break;
						case 2:
							 holder.service_image_view=mInflater.inflate(R.layout.seller_auth, null);
							 holder.seller_auth_image=(ImageView)holder.service_image_view.findViewById(R.id.auth_image);
							 holder.seller_auth_image.setImageDrawable(convertview.getResources().getDrawable(R.drawable.shop_grade_three));
							 holder.service_logos_ll.addView(holder.service_image_view);
							break;
						case 3:
							 holder.service_image_view=mInflater.inflate(R.layout.seller_auth, null);
							 holder.seller_auth_image=(ImageView)holder.service_image_view.findViewById(R.id.auth_image);
							 holder.seller_auth_image.setImageDrawable(convertview.getResources().getDrawable(R.drawable.shop_grade_four));
							 holder.service_logos_ll.addView(holder.service_image_view);
							break;
						default:
							break;
						}
					}
				}
				// The tmall badge is appended after any grade badges, so it comes after them in
				// service_logos_ll.
				if (items.getSellerInfo().getType() != null
						&& items.getSellerInfo().getType().equals("tmall.com")) {
					 holder.service_image_view=mInflater.inflate(R.layout.seller_auth, null);
					 holder.seller_auth_image=(ImageView)holder.service_image_view.findViewById(R.id.auth_image);
					 holder.seller_auth_image.setImageDrawable(convertview.getResources().getDrawable(R.drawable.tmall));
					 holder.service_logos_ll.addView(holder.service_image_view);
				}
				// Service entries are separated by ";;", and each entry's key is the text before
				// the first ":". For example, "seven:a;;fake:b" yields two badges. Empty entries
				// are skipped. An unrecognised key still adds a badge view carrying whatever image
				// the seller_auth layout supplies.
				if (items.getSellerInfo().getService()!=null&&!items.getSellerInfo().getService().equals("")){
					String[] service_logos=items.getSellerInfo().getService().split(";;");
					int service_logos_num=service_logos.length;
					for(int i=0;i<service_logos_num;i++){
						if(!service_logos[i].equals("")){
							String[] service_logo=service_logos[i].split(":");
							 holder.service_image_view=mInflater.inflate(R.layout.seller_auth, null);
							 holder.seller_auth_image=(ImageView)holder.service_image_view.findViewById(R.id.auth_image);
							 if(service_logo[0].equals("seven")){
								 holder.seller_auth_image.setImageDrawable(convertview.getResources().getDrawable(R.drawable.seven));
							 }
							 if(service_logo[0].equals("fake")){
								 holder.seller_auth_image.setImageDrawable(convertview.getResources().getDrawable(R.drawable.fake));
							 }
							 if(service_logo[0].equals("fapiao")){
								 holder.seller_auth_image.setImageDrawable(convertview.getResources().getDrawable(R.drawable.fapiao));
							 }
							 if(service_logo[0].equals("payment")){
								 holder.seller_auth_image.setImageDrawable(convertview.getResources().getDrawable(R.drawable.payment));
							 }
							 if(service_logo[0].equals("credit")){
								 holder.seller_auth_image.setImageDrawable(convertview.getResources().getDrawable(R.drawable.credit));
							 }
							 if(service_logo[0].equals("xiaofei")){
								 holder.seller_auth_image.setImageDrawable(convertview.getResources().getDrawable(R.drawable.xiaofei));
							 }
							 if(service_logo[0].equals("lightning")){
								 holder.seller_auth_image.setImageDrawable(convertview.getResources().getDrawable(R.drawable.lightning));
							 }
							 holder.service_logos_ll.addView(holder.service_image_view);
							}
					}
				}
			}
		} else {
			// Image rows map position to Imgs_comms index position-1. Rows past 0 exist only when
			// getCount found a non-null list.
			imageholder = new ImageHolder();
			convertview = mInflater.inflate(R.layout.item_detail_info, null);
			imageholder.goods_detail_image = (ImageView) convertview.findViewById(R.id.item_info_image);
			imageholder.detail_image_ll=(LinearLayout) convertview.findViewById(R.id.goods_info_img);
			String detail_image_url = URLUtil.getNewImageScale(Imgs_comms.get(position-1),ImageHolder.detail_image_size);
			// Takes the original size from the URL text between the last "_" and the last ".", in
			// the form widthxheight. For example, "..._600x800.jpg" gives "600x800", which split
			// splits into width 600 and height 800.
			String oldScale=Imgs_comms.get(position-1).substring(Imgs_comms.get(position-1).lastIndexOf("_")+1, Imgs_comms.get(position-1).lastIndexOf("."));
			 String[] oldScale_str=oldScale.split("x");
			final String detail_image_name = URLUtil.getMD5Str(detail_image_url);
			imageholder.goods_detail_image.setTag(detail_image_name);
			// The row fills the screen width and keeps the original aspect ratio. With width 600,
			// height 800 and a screen width of 720, the height is 800*720/600 = 960.
			LinearLayout.LayoutParams detail_image_params=new LinearLayout.LayoutParams
    		 (ImageInfoActivity.screenWidth,(Integer.parseInt(oldScale_str[1])*ImageInfoActivity.screenWidth)/Integer.parseInt(oldScale_str[0]));  
			imageholder.goods_detail_image.setLayoutParams(detail_image_params);
			// Detail images are forwarded as downloaded, without the dealImagesfunction step used
			// for the main image.
			Drawable goods_detail_img=ImageLoader.getInstance().loadImage(detail_image_url,detail_image_name,new ImageLoader.ImageDownloadCallBack(){
				
				@Override
				public void callback(Object tag, Drawable image) {
					if (image != null) {
			        	adapterCallBack.callback(tag, image);
						}
					}
				});
			imageholder.goods_detail_image.setImageDrawable(goods_detail_img);
			// Opens the same viewer as the main image, with the main image first and then all
			// detail images. Imgs_comms is read at click time.
			imageholder.goods_detail_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							BabyDetailImageWebviewActivity.class);
					ArrayList<String> imgs=new ArrayList<String>();
					imgs.add(URLUtil.getNewImageScale(items.getItemInfo().getImg(),Constants.WEB_IMG_SCALE));
					imgs.addAll(Imgs_comms);
					intent.putStringArrayListExtra("imgs", imgs);
					mContext.startActivity(intent);
					mInstance.overridePendingTransition(
							R.anim.fade_in,
							R.anim.fade_out);
				}
			});
		}
		// Always returns the newly inflated view, never the recycled convertview that was passed
		// in.
		return convertview;
	}
	
}
