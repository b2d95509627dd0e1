/*
 * Holds one shared, fixed-order array of drawable resource IDs, exposed for lookup by position.
 */
package com.zentetec.light.strut.utils

import com.zentetec.light.strut.R

object ArrayBgUtils {
    /**
     * There are 21 entries, so valid indices run 0 to 20. Inserting or reordering entries changes
     * which drawable every existing index resolves to. The val fixes only the reference, so any
     * caller can still reassign elements.
     */
    val mArrayBgs = intArrayOf(
            R.drawable.bg_row_br_boy,
            R.drawable.bg_row_br_girl,
            R.drawable.bg_row_br_guest,
            R.drawable.bg_row_dr_formal,
            R.drawable.bg_row_fam_rm,
            R.drawable.bg_row_kit,
            R.drawable.bg_row_lr_casual,
            R.drawable.bg_row_lr_formal,
            R.drawable.bg_row_ls_home,
            R.drawable.bg_row_ls_path,
            R.drawable.bg_row_ls_tree,
            R.drawable.bg_row_mb_cont,
            R.drawable.bg_row_mb_trad,
            R.drawable.bg_row_res_patio,
            R.drawable.bg_row_rest_bar_cas,
            R.drawable.bg_row_rest_bar_el,
            R.drawable.bg_row_rest_din,
            R.drawable.bg_row_ret_fs,
            R.drawable.bg_row_ret_wall,
            R.drawable.bg_row_stu_ho,
            R.drawable.bg_row_stu_trad)
}
