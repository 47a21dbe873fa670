${setSuccessState!}
