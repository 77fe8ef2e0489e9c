/*
 * Observes recordsLiveData of the hosting TaskCenterActivity and rebuilds a column of inflated
 * text rows on every change, toggling an empty label.
 */
package com.norvivel.zysx.ui.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norvivel.zysx.databinding.FragmentTaskChannelsBinding
import com.norvivel.zyyd.R

/** The task center's records: one line per reward received, newest first. */
class TaskChannelsFragment : Fragment() {

    private lateinit var binding: FragmentTaskChannelsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTaskChannelsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host must be a TaskCenterActivity, or the cast below throws. viewLifecycleOwner
        // stops the observer when the view is destroyed, so binding is not used after that.
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as TaskCenterActivity).recordsLiveData.observe(viewLifecycleOwner) { records ->
            binding.layoutRecords.removeAllViews()
            // Rows are cleared and rebuilt on each emission, so a list of n records always leaves
            // exactly n rows.
            records.forEach {
                val row = layoutInflater.inflate(R.layout.item_task_record, binding.layoutRecords, false) as TextView
                // Each row formats created_at and amount through the task_record_item string.
                row.text = getString(R.string.task_record_item, it.created_at, it.amount)
                binding.layoutRecords.addView(row)
            }
            binding.tvEmpty.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
