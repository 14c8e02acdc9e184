/*
 * Lists a category's products in an AdapterView and lets the user put them in a cart stored
 * through DbHelper. Every getView inflates a new row and binds the name, the struck-through list
 * price, the offered price, rating, item code and image. It then reloads the whole cart to decide
 * whether the row shows the Add button or the quantity stepper with the stored quantity. The add,
 * increment and decrement handlers change the quantity on screen and write the same value to the
 * cart. The text in txtQuantityProduct is what each handler reads on the next click. Tapping the
 * card opens ProductDetails with the product as the "product_dto" extra.
 */
package com.welriTia.btmarket.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.AllProduct;
import com.welriTia.btmarket.activity.ProductDetails;
import com.welriTia.btmarket.databasehelper.DbHelper;
import com.welriTia.btmarket.models.MyCartDTO;
import com.welriTia.btmarket.models.ProductDTO;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AllProductAdapter extends BaseAdapter {
    private ArrayList<ProductDTO> productDTOList;
    private AllProduct allProduct;
    private LayoutInflater inflater;
    /**
     * These three cart fields are scratch state shared by all rows. Each getView refills them from
     * the database, so between binds they hold the cart as it was when the last row was drawn.
     */
    private ArrayList<MyCartDTO> myCartDTO;
    private HashMap<String, String> carthashmap;
    private ArrayList<String> mycardstring;
    private DbHelper dbHelper;

    public AllProductAdapter(ArrayList<ProductDTO> productDTOList, AllProduct allProduct, LayoutInflater inflater) {
        this.productDTOList = productDTOList;
        this.allProduct = allProduct;
        this.inflater = inflater;
        dbHelper = new DbHelper(allProduct);
        mycardstring = new ArrayList<>();
        carthashmap = new HashMap<>();
        myCartDTO = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return productDTOList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return productDTOList.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The offered view is discarded and the holder is never set as a tag, so every call builds
        // a fresh row. Because of this, visibility that is not set below falls back to the
        // layout's defaults.
        ViewHolder holder = new ViewHolder();
        view = inflater.inflate(R.layout.adapter_all_product, null, false);

        holder.ivFav = (ImageView) view.findViewById(R.id.ivFav);
        holder.tvDiscoutPer = (CustomTextView) view.findViewById(R.id.tvDiscoutPer);
        holder.tvProductName = (CustomTextView) view.findViewById(R.id.tvProductName);
        holder.ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
        holder.tvPrice = (CustomTextView) view.findViewById(R.id.tvPrice);
        holder.txtPriceOffered = (CustomTextView) view.findViewById(R.id.txtPriceOffered);
        holder.txtRs2 = (CustomTextView) view.findViewById(R.id.txtRs2);
        holder.txtIncrement = (CustomTextView) view.findViewById(R.id.txtIncrement);
        holder.txtDecrement = (CustomTextView) view.findViewById(R.id.txtDecrement);
        holder.txtQuantityProduct = (CustomTextView) view.findViewById(R.id.txtQuantityProduct);
        holder.ivProductImg = (ImageView) view.findViewById(R.id.ivProductImg);
        holder.layoutIncDecProductItem = (RelativeLayout) view.findViewById(R.id.layoutIncDecProductItem);
        holder.txtRs1 = (CustomTextView) view.findViewById(R.id.txtRs1);
        holder.card = (CardView) view.findViewById(R.id.card);
        holder.tvAddCart = (CustomTextView) view.findViewById(R.id.tvAddCart);
        holder.tvItemCode = (CustomTextView) view.findViewById(R.id.tvItemCode);

        // Both txtRs1 and tvPrice get the strike-through flag, added to their existing paint
        // flags, so the list price reads as crossed out beside the offered price.
        holder.txtRs1.setPaintFlags(holder.txtRs1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // A failure while binding leaves the row partly filled instead of crashing. This covers
        // only the binding. The click handlers run later, outside this try.
        try {
            if (productDTOList.size() > 0) {
                final ProductDTO productDTO = productDTOList.get(position);
                // The rating arrives as text, so "4.5" becomes 4.5f. A missing or non-numeric
                // rating leaves the bar unset and the rest of the row still binds.
                try {
                    holder.ratingbar.setRating(Float.parseFloat(productDTO.getRating()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvDiscoutPer.setText(productDTOList.get(position).getDiscount_in_percentage());
                holder.tvProductName.setText(productDTOList.get(position).getProduct_name());
                // With a price of "120" and a unit weight of "500g", the text becomes "120 500g",
                // and the offered price below uses the same format.
                holder.tvPrice.setText(productDTOList.get(position).getPrice() + " " + productDTO.getUnit_weight());
                // A null discounted price empties the offered text and hides txtRs2. Any non-null
                // value, even an empty one, takes the else branch.
                if (productDTOList.get(position).getDiscounted_price() == null) {
                    holder.txtPriceOffered.setText("");
                    holder.txtRs2.setVisibility(View.GONE);
                } else {
                    holder.txtPriceOffered.setText(productDTOList.get(position).getDiscounted_price() + " " + productDTO.getUnit_weight());
                    holder.txtRs2.setVisibility(View.VISIBLE);
                }
                holder.tvItemCode.setText(productDTOList.get(position).getItem_code());
                Glide.with(allProduct).load(productDTOList.get(position).getImage()).placeholder(R.drawable.dummy).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.ivProductImg);

                holder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(allProduct, ProductDetails.class);
                        intent.putExtra("product_dto", productDTOList.get(position));
                        allProduct.startActivity(intent);
                    }
                });

                // The full cart is read again for every row bound, so drawing n rows costs n
                // complete cart reads.
                myCartDTO = dbHelper.getAllCart();
                mycardstring.clear();
                carthashmap.clear();
                // Each cart entry maps product id to its stored quantity. If the cart held the
                // same id twice, the map would keep the later quantity.
                for (int i = 0; i < myCartDTO.size(); i++) {
                    mycardstring.add(myCartDTO.get(i).getProductID());
                    carthashmap.put(myCartDTO.get(i).getProductID(), myCartDTO.get(i).getQuantity());
                }
                // Only the in-cart case is set here. A product that is not in the cart keeps the
                // Add button from the freshly inflated layout.
                if (mycardstring.contains(productDTO.getProduct_id())) {
                    holder.tvAddCart.setVisibility(View.GONE);
                    holder.layoutIncDecProductItem.setVisibility(View.VISIBLE);
                    holder.txtQuantityProduct.setText(carthashmap.get(productDTO.getProduct_id()));
                }

                holder.tvAddCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The stock text is compared with "INSTOCK" ignoring case. A null stock
                        // value throws here, and this handler runs outside the binding try.
                        if (productDTO.getStock().equalsIgnoreCase("INSTOCK")) {
                            holder.tvAddCart.setVisibility(View.GONE);
                            holder.layoutIncDecProductItem.setVisibility(View.VISIBLE);
                            // The starting quantity is the product's quantity_per_unit value, not
                            // 1. Decrement treats that value as the floor below which the item
                            // leaves the cart.
                            holder.txtQuantityProduct.setText(productDTO.getQuantity_per_unit() + "");
                            try {
                                // The cart row gets the discounted price, the quantity just
                                // written to the view, quantity_per_unit, the name read back from
                                // this row and the image URL. If the insert fails, the error is
                                // only logged, and the row still shows the stepper.
                                dbHelper.insertCart(productDTO.getProduct_id(), productDTO.getDiscounted_price(), holder.txtQuantityProduct.getText().toString().trim(), productDTO.getQuantity_per_unit().toString().trim(), holder.tvProductName.getText().toString().trim(), productDTO.getImage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ProjectUtils.showToast(allProduct, "Product out of stock");
                        }

                    }
                });

                holder.txtIncrement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The next quantity comes from the on-screen text. With "3" shown and
                        // unit_in_stock "5", it becomes 4 and is saved. With unit_in_stock "3",
                        // the toast reads "Only 3 available". Non-numeric text in either value
                        // throws NumberFormatException.
                        int addition = Integer.parseInt(holder.txtQuantityProduct.getText().toString()) + 1;
                        if (Integer.parseInt(productDTO.getUnit_in_stock()) >= addition) {
                            holder.txtQuantityProduct.setText(addition + "");
                            dbHelper.updateCart(productDTO.getProduct_id(), String.valueOf(addition));
                        } else {
                            ProjectUtils.showToast(allProduct, "Only " + productDTO.getUnit_in_stock() + " available");
                        }
                    }
                });
                holder.txtDecrement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int quantity = Integer.parseInt(holder.txtQuantityProduct.getText().toString());
                        // Above quantity_per_unit, the quantity steps down by one. At or below it,
                        // the item is removed. With quantity_per_unit "2", 4 becomes 3 and the
                        // cart is updated, while 2 removes the product and brings back the Add
                        // button.
                        if (quantity > Integer.parseInt(productDTO.getQuantity_per_unit())) {
                            if (quantity > 0) {
                                quantity--;
                                // This is reached only when quantity_per_unit is 0 or less. For
                                // example, with "0" the step from 1 to 0 removes the product here
                                // instead of saving a zero quantity.
                                if (quantity == 0) {
                                    holder.layoutIncDecProductItem.setVisibility(View.GONE);
                                    holder.tvAddCart.setVisibility(View.VISIBLE);
                                    dbHelper.removefromCart(productDTO.getProduct_id());
                                } else {
                                    holder.txtQuantityProduct.setText(quantity + "");
                                    dbHelper.updateCart(productDTO.getProduct_id(), String.valueOf(quantity));
                                }
                            }
                        } else {
                            // The text goes back to the starting value before the stepper is
                            // hidden, so the row's stored text matches what Add would show.
                            holder.txtQuantityProduct.setText(productDTO.getQuantity_per_unit() + "");
                            holder.layoutIncDecProductItem.setVisibility(View.GONE);
                            holder.tvAddCart.setVisibility(View.VISIBLE);
                            dbHelper.removefromCart(productDTO.getProduct_id());
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    static class ViewHolder {
        public ImageView ivFav, ivProductImg;
        public CustomTextView tvDiscoutPer, tvProductName, txtPriceOffered, tvPrice, tvAddCart, txtRs2, txtIncrement, txtQuantityProduct, txtRs1;
        public CustomTextView txtDecrement, tvItemCode;
        public CardView card;
        public RelativeLayout layoutIncDecProductItem;
        public RatingBar ratingbar;
    }
}
