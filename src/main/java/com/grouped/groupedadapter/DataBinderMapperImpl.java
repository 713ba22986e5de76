package com.grouped.groupedadapter;

/**
 * Data binding lookup of the grouped adapter module. Its adapter inflates the layouts of the
 * module that uses it, so it owns no binding layout: every lookup answers "not mine", exactly as
 * the adapters library's mapper does, whose answers it takes over. A class of its own, so the
 * merged mapper (which keeps one mapper per class) still lists this module.
 */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
